/*
 * A toast-like modal dialog that shows an optional image, possibly animated, and a message, both
 * taken from a BaseToastDialog.Builder. The constructor runs init, which creates a Handler that
 * dismisses on any message and blocks the back key, and then initViews, which binds the image and
 * text. show starts the animation and, unless a dismiss is already queued, schedules message 1
 * after the builder's duration. dismiss clears queued messages and stops the animation. After
 * cancel, onStop releases the builder, handler and drawable; after any other stop it notifies the
 * cancel listener instead.
 */
package com.dalverix.library.framework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.dialog.base.BaseToastDialog;
import com.dalverix.library.framework.utils.CommonUtil;

public class CommonToastDialog extends BaseToastDialog {

    protected Handler mHandler;
    protected ImageView iv_image;//图片
    protected TextView tv_message;//提示信息
    private AnimationDrawable mAnimationDrawable;
    /**
     * Set by cancel and reset by show; onStop reads it to choose between releasing resources and
     * calling mCancelListener.
     */
    private boolean isCancel = false;
    /**
     * A copy of the listener, kept so that onStop can call it directly.
     */
    private DialogInterface.OnCancelListener mCancelListener;

    public CommonToastDialog(BaseToastDialog.Builder builder) {
        super(builder);
        init();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_framework_common_toast_dialog;
    }

    @Override
    protected void init() {
        // Without a builder, no handler or key listener is installed.
        if (mBuilder == null) {
            return;
        }
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message content is ignored: any message, including the delayed message 1,
                // closes the dialog.
                dismiss();
                return false;
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming BACK means the key cannot close the toast; every other key is passed
                // on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
        if (mBuilder == null || mRootView == null) {
            return;
        }
        iv_image = mRootView.findViewById(R.id.iv_image);
        tv_message = mRootView.findViewById(R.id.tv_message);
        // -1 means no image, so the image view is hidden instead.
        if (mBuilder.getDrawableRes() != -1) {
            iv_image.setImageResource(mBuilder.getDrawableRes());
            Drawable drawable = iv_image.getDrawable();
            // Only an AnimationDrawable is kept, because show starts it and closeAnim stops it.
            if (drawable instanceof AnimationDrawable) {
                mAnimationDrawable = (AnimationDrawable) drawable;
            }
        } else {
            iv_image.setVisibility(View.GONE);
        }

        // An empty builder message leaves tv_message as the layout defines it.
        if (!TextUtils.isEmpty(mBuilder.getMessage())) {
            setMessage(mBuilder.getMessage());
        }
        setContentView(mRootView);

    }

    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
    }

    @Override
    public void show() {
        // Skipped when CommonUtil.pageIsFinished reports that the context's page is finished.
        if (CommonUtil.pageIsFinished(getContext())){
            return;
        }
        super.show();
        isCancel = false;
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            // Starting is posted to the root view's queue so that it runs after show has attached
            // the view.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mAnimationDrawable.start();
                }
            });
        }
        // A pending message 1 means a dismiss timer is already running, and a second show does not
        // restart it. Example: with a duration of 2000 ms, showing at 0 ms and again at 500 ms
        // still dismisses at 2000 ms.
        if (mHandler.hasMessages(1)) {
            return;
        }
        // 不是永久显示的
        if (isAutoDismiss()) {
            sendDismissMessage();
        }
    }

    public void sendDismissMessage() {
        // The delay is the builder's duration in milliseconds; message 1 is what show checks for.
        mHandler.sendEmptyMessageDelayed(1, mBuilder.getDuration());
    }


    @Override
    public void dismiss() {
        if (CommonUtil.pageIsFinished(getContext())){
            return;
        }
        super.dismiss();
        // Clearing the pending timer here lets the next show schedule a fresh one.
        remove();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void cancel() {
        if (CommonUtil.pageIsFinished(getContext())){
            return;
        }
        // The flag must be set before super.cancel, because the dismiss that follows leads to
        // onStop, which reads it.
        isCancel = true;
        super.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isCancel) {
            close();
        } else {
            if (mCancelListener != null){
                mCancelListener.onCancel(this);
            }
        }
    }

    private void close() {
        remove();
        // show reads mHandler and sendDismissMessage reads mBuilder, so neither may run on this
        // instance after close.
        mBuilder = null;
        mHandler = null;
        mAnimationDrawable = null;
    }

    private void remove() {

        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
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
        mCancelListener = listener;
    }

    /**
     * Subclasses returning false skip the timer, so the toast stays until it is dismissed in code.
     */
    public boolean isAutoDismiss() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch without calling super stops the Dialog default, which cancels on
        // an outside tap.
        return true;
    }

    public static class Builder extends BaseToastDialog.Builder<CommonToastDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CommonToastDialog build() {
            // Building inflates and binds the views immediately, because the constructor calls
            // init and initViews.
            return new CommonToastDialog(this);
        }

    }
}
