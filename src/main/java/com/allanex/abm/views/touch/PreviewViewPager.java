/*
 * ViewPager for image previews that lets a zoomable image consume horizontal drags before the
 * pager turns the page.
 */
package com.allanex.abm.views.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 图片预览ViewPager
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ImageViewTouch 在该方向还能滚动时，优先让图片处理滑动，而不是翻页
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The pager asks canScroll before paging; returning true while the image can still pan in
        // direction dx keeps the gesture on the image.
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).canScroll(dx) || super.canScroll(v, checkV, dx, x, y);
        }else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
