/*
 * Shows short messages from any thread: calls made off the main thread are posted to a main-looper
 * handler, and each new toast cancels the one before it, so only the latest stays visible. It also
 * keeps at most one dialog on screen, closing the held one before showing another.
 */
package com.allanex.abm.utils;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.views.dialog.ABMDialog;

public class SDToast {

    public static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showToastShort(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String text, final int duration) {
        // When already on the main thread the toast is shown at once; other threads hand the same
        // work to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text, duration);
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    show(text, duration);
                }
            });
        }
    }

    private static Toast toast;

    private static void show(String text, int duration) {
        // Null or empty text shows nothing and leaves any current toast in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(DataTreeApplication.getInstance(), text,
                duration);
        toast.show();
    }

    private static Dialog sDialog;

    public static void showDialogToast(ABMDialog dialog) {
        dismissDialogToast();
        sDialog = dialog;
        sDialog.show();
    }

    public static void dismissDialogToast() {
        if (sDialog == null) {
            return;
        }
        if (sDialog.isShowing()) {
            sDialog.cancel();
        }
        sDialog = null;
    }

}
