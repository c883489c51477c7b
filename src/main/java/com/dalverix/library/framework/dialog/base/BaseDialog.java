package com.dalverix.library.framework.dialog.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Binds its views as soon as the content is set, so setters work before the first show.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    protected abstract void initViews();
}
