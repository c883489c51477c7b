/*
 * Displays a modal hint dialog with an optional image, which may be a frame animation, and an
 * optional message, and dismisses itself after the builder's duration. show() starts the animation
 * and posts a delayed message to mHandler whose callback calls dismiss(); dismiss() and close()
 * clear pending messages and stop the animation. The back key and touches are consumed, so neither
 * closes it. isCancel, set by cancel() and cleared by show(), tells onStop() whether to release
 * resources or call the stored cancel listener.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanex.abm.R;

public class ABMToastDialog extends ABMDialog {
    protected ImageView iv_image;
    protected TextView tv_message;
    protected Handler mHandler;
    private AnimationDrawable mAnimationDrawable;
    private boolean isCancel = false;
    private DialogInterface.OnCancelListener mCancelListener;

    /**
     * init() and initViews() already ran from the ABMDialog constructor; they run again here,
     * creating a new Handler and re-reading the views.
     */
    ABMToastDialog(ABMDialog.Builder builder) {
        super(builder);
        init();
        initViews();
    }

    @Override
    protected void init() {
        if (mBuilder == null) return;
        // Any message dismisses the dialog; only what=1 is posted, by sendDismissMessage().
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismiss();
                return false;
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK keeps the back key from cancelling the dialog; other keys
                // fall through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public boolean isDeAttach(Activity activity) {
        // Activity.isDestroyed() exists only from API 17, so older versions check finishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    @Override
    protected void initViews() {
        if (mBuilder == null) return;
        if (mRootView == null) return;
        iv_image = (ImageView) mRootView.findViewById(R.id.iv_image);
        tv_message = (TextView) mRootView.findViewById(R.id.tv_message);
        // With an animation-list drawable, getDrawable() returns an AnimationDrawable, which is
        // kept for show() to start; a static image leaves mAnimationDrawable null.
        if (mBuilder.getDrawableRes() != -1) {
            iv_image.setImageResource(mBuilder.getDrawableRes());
            Drawable drawable = iv_image.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                mAnimationDrawable = (AnimationDrawable) drawable;
            }
        } else {
            iv_image.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mBuilder.getMessage())) {
            setMessage(mBuilder.getMessage());
        }
        setContentView(mRootView);
    }

    public void setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(msg);
        }
    }


    @Override
    public void show() {
        if (!isAttach()) return;
        super.show();
        isCancel = false;
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            // Posting defers start() to a later main-thread pass, after super.show() has attached
            // the view.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mAnimationDrawable.start();
                }
            });
        }
        // If a dismiss is already pending, a repeated show() keeps the earlier deadline instead of
        // scheduling another.
        if (mHandler.hasMessages(1)) {
            return;
        }
        if (isAutoDismiss()) {
            sendDismissMessage();
        }
    }

    public boolean isAutoDismiss() {
        return true;
    }

    void sendDismissMessage() {
        // Example: with the default duration, what=1 arrives 1500 ms later and the callback calls
        // dismiss().
        mHandler.sendEmptyMessageDelayed(1, mBuilder.getDuration());
    }

    @Override
    public void dismiss() {
        // A finishing Activity still holds the window, so only a destroyed one skips the dismiss.
        Context context = mBuilder.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        super.dismiss();

        // Clears pending dismiss messages and stops the animation, so a queued timer cannot fire
        // after this dismiss.
        remove();
    }

    private boolean isAttach() {
        Context context = mBuilder.getContext();
        if (context == null) {
            return false;
        }
        // Any non-Activity context counts as attached; a null context does not.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isFinishing() && !activity.isDestroyed();
            } else {
                return !activity.isFinishing();
            }
        } else {
            return true;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void cancel() {
        if (!isAttach()) return;
        // The flag is set before super.cancel(), which stops the dialog at once on the main thread.
        // onStop() reads it to choose between releasing resources and notifying mCancelListener.
        isCancel = true;
        super.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After cancel(), resources are released; every other stop, such as dismiss() or the
        // timer, calls the listener given to setOnCancelListener().
        if (isCancel) {
            close();
        } else {
            if (mCancelListener != null) {
                mCancelListener.onCancel(ABMToastDialog.this);
            }
        }
    }

    private void close() {
        // Afterwards mBuilder and mHandler are null, so show() and dismiss() must not be called on
        // this dialog again.
        remove();
        mBuilder = null;
        mHandler = null;
        mAnimationDrawable = null;
    }

    private void remove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        closeAnim();
    }

    void closeAnim() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Kept so onStop() can call it on stops that did not come from cancel().
        this.mCancelListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, including touches outside the window, so touching
        // outside never cancels.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_kit_dialog_hint;
    }

    static class Builder extends ABMDialog.Builder<ABMToastDialog> {

        Builder(Context context) {
            super(context);
        }

        @Override
        public ABMToastDialog build() {
            return new ABMToastDialog(this);
        }
    }
}
