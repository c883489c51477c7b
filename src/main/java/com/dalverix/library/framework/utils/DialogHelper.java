/*
 * Shows one progress dialog and one icon toast dialog on the top activity from UIStackHelper,
 * keeping each in a static field so that a new one cancels its predecessor. Each public show
 * method funnels into showDialog: type 1 for progress, type 2 for a toast that carries an icon
 * resource and an optional cancel listener. dismissDialog closes whichever of the two belongs to a
 * given activity, by default the one DialogLifecycle reports.
 */
package com.dalverix.library.framework.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.dialog.CommonToastDialog;
import com.dalverix.library.framework.dialog.ProgressDialog;
import com.dalverix.library.framework.dialog.base.BaseToastDialog;
import com.dalverix.library.framework.dialog.lifecycle.DialogLifecycle;
import com.dalverix.library.framework.tools.FrameWorkLogger;

/**
 * 在当前最上层的activity上展示进度对话框和吐司对话框
 */
@SuppressWarnings({"unused"})
public class DialogHelper {

    // Shared across all calls; at most one progress dialog and one toast dialog are tracked at a
    // time.
    private static ProgressDialog sProgressDialog;//进度对话框（上传中。。）
    private static BaseToastDialog sToastDialog;//吐司对话框（成功，失败）

    /**
     * 显示进度对话框
     */
    public static void showProgressDialog(String msg) {
        showDialog(1, msg);
    }


    /**
     * 显示成功对话框
     */
    public static void showCompleteToast(String msg) {
        showCompleteToast(msg, null);
    }

    /**
     * Show complete toast.
     *
     * @param msg      the msg
     * @param listener the listener
     */
    public static void showCompleteToast(String msg, final DialogInterface.OnCancelListener listener) {
        int icon = R.drawable.module_framework_success_icon;
        showDialog(2, msg, icon, listener);
    }

    /**
     * 显示失败对话框
     */
    public static void showErrToast(String msg) {
        showErrToast(msg, null);
    }

    /**
     * Show err toast.
     *
     * @param msg      the msg
     * @param listener the listener
     */
    public static void showErrToast(String msg, final DialogInterface.OnCancelListener listener) {
        int icon = R.drawable.module_framework_failure_icon;
        showDialog(2, msg, icon, listener);
    }

    /**
     * 显示提示框
     */
    public static void showPromptToast(String msg) {
        showPromptToast(msg, null);
    }

    /**
     * Show prompt toast.
     *
     * @param msg      the msg
     * @param listener the listener
     */
    public static void showPromptToast(String msg, final DialogInterface.OnCancelListener listener) {
        int icon = R.drawable.module_framework_prompt_icon;
        showDialog(2, msg, icon, listener);
    }

    /**
     * dialog type : 1：progress ，2:imageToast
     *
     * @param type the type
     * @param msg  the msg
     * @param args the args
     */
    private static void showDialog(int type, String msg, Object... args) {
        Activity activity = UIStackHelper.getInstance().getLastActivity();
        // A null activity is only logged; pageIsFinished treats null as finished, so the method
        // returns on the next check.
        if (activity == null) {
            FrameWorkLogger.d("test", "activity is null");
        }
        if (CommonUtil.pageIsFinished(activity)) {
            return;
        }

        if (type == 1) {
            // Cancels the previous progress dialog before creating one, so repeated calls replace
            // it rather than stack.
            if (sProgressDialog != null) {
                sProgressDialog.cancel();
                sProgressDialog = null;
            }

            sProgressDialog = new ProgressDialog(activity);
            sProgressDialog.setMessage(msg);
            sProgressDialog.show();
        } else if (type == 2) {
            if (sToastDialog != null) {
                sToastDialog.cancel();
                sToastDialog = null;
            }
            try {
                // args must hold the icon id and then the listener, which may be null; a missing
                // or wrongly typed argument throws, is caught below, and no toast is shown.
                int icon = (int) args[0];
                final DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) args[1];
                CommonToastDialog.Builder builder = new CommonToastDialog.Builder(activity);
                builder.setMessage(msg).setDrawableRes(icon).showCustomMode(1500);
                sToastDialog = builder.build();
                // The wrapper lets a null listener through when the toast is cancelled.
                sToastDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel(dialog);
                        }
                    }
                });
                sToastDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁弹窗
     */
    public static void dismissDialog() {
        // Does nothing if DialogLifecycle reports no activity.
        dismissDialog(DialogLifecycle.getInstance().getActivity());
    }

    /**
     * 销毁该activity弹窗
     */
    public static void dismissDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // Compares against getOwnerActivity, so a dialog shown on another activity stays open and
        // its reference is kept.
        if (sProgressDialog != null && activity == sProgressDialog.getOwnerActivity()) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
        if (sToastDialog != null && activity == sToastDialog.getOwnerActivity()) {
            sToastDialog.dismiss();
            sToastDialog = null;
        }
    }
}
