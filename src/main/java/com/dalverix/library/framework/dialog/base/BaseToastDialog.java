package com.dalverix.library.framework.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalverix.library.framework.R;

/**
 * Image-and-message dialog set up by a Builder. The constructor keeps the builder and inflates
 * getLayoutId() into mRootView; subclasses call init() and initViews() from their own
 * constructor. An Activity context becomes the owner, which DialogHelper matches on dismiss.
 */
public abstract class BaseToastDialog extends Dialog {

    protected Builder mBuilder;
    protected View mRootView;

    public BaseToastDialog(Builder builder) {
        super(builder.getContext(), R.style.module_framework_loadingDialog);
        mBuilder = builder;
        mRootView = LayoutInflater.from(builder.getContext()).inflate(getLayoutId(), null);
        if (builder.getContext() instanceof Activity) {
            setOwnerActivity((Activity) builder.getContext());
        }
    }

    /**
     * Runs in the base constructor, so it must return a constant.
     */
    protected abstract int getLayoutId();

    protected abstract void init();

    protected abstract void initViews();

    public abstract static class Builder<T extends BaseToastDialog> {

        private final Context mContext;
        private String mMessage;
        /**
         * -1 means no image.
         */
        private int mDrawableRes = -1;
        /**
         * Milliseconds the dialog stays up.
         */
        private long mDuration = 1500;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder<T> setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder<T> setDrawableRes(int resId) {
            mDrawableRes = resId;
            return this;
        }

        /**
         * Shows the dialog for the given milliseconds.
         */
        public Builder<T> showCustomMode(long duration) {
            mDuration = duration;
            return this;
        }

        public Context getContext() {
            return mContext;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getDrawableRes() {
            return mDrawableRes;
        }

        public long getDuration() {
            return mDuration;
        }

        public abstract T build();
    }
}
