/*
 * Shows a loading dialog whose image runs its background animation, with a text message that can
 * be changed.
 */
package com.dalverix.library.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.dialog.base.BaseDialog;

public class ProgressDialog extends BaseDialog {
    private ImageView loading;
    private TextView message;

    public ProgressDialog(Context context) {
        super(context, R.style.module_framework_loadingDialog);
        setContentView(R.layout.module_framework_progress_dialog);
        // A Context that is an Activity becomes the owner activity; other contexts leave the owner
        // unset.
        if (context != null && context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void initViews() {
        loading = (ImageView) findViewById(R.id.dialog_kit_tv_image);
        message = (TextView) findViewById(R.id.dialog_kit_tv_message);
    }

    public void setMessage(String msg) {
        // Returns quietly if the message view has not been looked up yet.
        if (message == null) {
            return;
        }
        message.setText(msg);
    }

    @Override
    public void show() {
        super.show();
        // Posting waits until the view is attached. A null or non-AnimationDrawable background
        // throws, is only logged, and leaves the dialog showing without animation.
        loading.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AnimationDrawable ad = (AnimationDrawable) loading.getBackground();
                    ad.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
