package com.dalverix.library.framework.loading;

import android.content.Context;

import com.dalverix.library.framework.dialog.ProgressDialog;

/**
 * The pages' built-in loading dialog: the progress dialog with an optional message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMsg(CharSequence msg) {
        setMessage(msg == null ? null : msg.toString());
    }
}
