/*
 * Provides the base for dialogs built from a Builder. The constructor passes the builder's context
 * and style to Dialog, inflates the subclass layout as mRootView, and then calls init() and
 * initViews() so subclasses can set up behaviour and fill views. Subclasses read the builder's
 * message, image, style and duration through its getters.
 */
package com.allanex.abm.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.allanex.abm.R;

public abstract class ABMDialog extends Dialog {
    /**
     * Durations are in milliseconds, the unit of the Handler delays that getDuration() values
     * feed.
     */
    public static final long LONG_DURATION = 4000;

    public static final long SHORT_DURATION = 1500;

    Builder mBuilder;
    View mRootView;

    protected abstract void init();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * getLayoutId(), init() and initViews() run here, before any subclass field initializers, so
     * they must not rely on subclass fields already being set.
     */
    ABMDialog(Builder builder) {
        super(builder.getContext(), builder.getStyle());
        this.mBuilder = builder;
        mRootView = View.inflate(builder.getContext(), getLayoutId(), null);
        init();
        initViews();
    }

    abstract static class Builder<T extends ABMDialog> {

        private Context mContext;

        private int mStyle = R.style.app_loading_dialog;
        private String mMessage;
        /**
         * -1 means no image; subclasses check for it to hide the image view.
         */
        private int mDrawableRes = -1;
        private long mDuration = SHORT_DURATION;


        Builder(Context context) {
            this.mContext = context;
        }


        /**
         * 设置提示图片
         */
        public Builder setDrawableRes(int resId) {
            this.mDrawableRes = resId;
            return this;
        }

        /**
         * 设置提示信息
         */
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * 设置风格
         */
        public Builder setStyle(int style) {
            this.mStyle = style;
            return this;
        }


        /**
         * 展示时间
         */
        public Builder showCustomMode(long duration) {
            // -1 restores the 1500 ms default; any other value, including 0 or other negatives, is
            // stored as given.
            if (duration == -1) {
                this.mDuration = SHORT_DURATION;
            } else {
                this.mDuration = duration;
            }
            return this;
        }

        protected int getDrawableRes() {
            return mDrawableRes;
        }

        protected String getMessage() {
            return mMessage;
        }

        protected long getDuration() {
            return mDuration;
        }

        protected Context getContext() {
            return mContext;
        }

        protected int getStyle() {
            return mStyle;
        }

        public abstract T build();
    }
}
