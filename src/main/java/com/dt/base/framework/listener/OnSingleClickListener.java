/*
 * Passes clicks to onNoDoubleClick, but drops repeat clicks on the same view id that come within
 * 1000 ms of the last accepted click. A click on a different id is accepted at once.
 */
package com.dt.base.framework.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复点击的监听
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;
    private int id = -1;

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int viewId = view.getId();
        if (this.id != viewId) {
            this.id = viewId;
            this.lastClickTime = currentTime;
            this.onNoDoubleClick(view);
            return;
        }

         // The comparison is strict, and the time only moves on accepted clicks: clicks at 0, 800
         // and 1500 ms fire, skip, fire.
         if (currentTime - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
            this.lastClickTime = currentTime;
            this.onNoDoubleClick(view);
        }

    }

    public abstract void onNoDoubleClick(View view);
}
