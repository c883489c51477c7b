/*
 * Shows permission-denied prompts on top of an Activity, each built as an SDDialogConfirm whose
 * confirm button leads to a system settings screen. The storage and camera prompts share one
 * shape: they open this app's details page on confirm and pass every dialog event on to the
 * caller's listener when one is given. The install prompt instead opens the unknown-sources
 * settings screen for a result, so the Activity receives the outcome under request_code. Every
 * method returns without showing anything when the context is null, is not an Activity, or is an
 * Activity that is finishing or destroyed.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.allanex.abm.R;
import com.allanex.abm.views.dialog.SDDialogConfirm;
import com.allanex.abm.views.dialog.SDDialogCustom;
import com.allanex.abm.views.dialog.SDDialogCustom.SDDialogCustomListener;

public class PermissionDialogHelper {
    public static void showFilePermissionErrorDialog(final Context context, final SDDialogCustomListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Adding a dialog window to a destroyed or finishing Activity fails, so the prompt is
            // skipped in that state.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        } else {
            // SDDialogConfirm is built from an Activity, so Application or Service contexts are
            // dropped here rather than cast below.
            return;
        }

        // The message puts the app_name string resource between the two fixed text parts.
        new SDDialogConfirm((Activity) context).setTextContent(
                "您已禁止该应用使用存储权限，需要开启？\n您可到"
                        + context.getResources().getString(R.string.app_name)
                        + "\"应用信息\">\"权限\"中配置权限"
        ).setTextTitle("权限提示")
                .setTextConfirm("配置权限")
                .setmListener(new SDDialogCustomListener() {
                    @Override
                    public void onDismiss(SDDialogCustom dialog) {
                        // The listener is optional; with null the dialog still works, and only the
                        // forwarding is skipped.
                        if (listener != null) {
                            listener.onDismiss(dialog);
                        }
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        // The package: scheme with this app's own package name makes the details
                        // screen open for this app rather than a generic list.
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        // The settings screen is launched before the caller's confirm callback
                        // runs.
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onClickConfirm(v, dialog);
                        }
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {
                        if (listener != null) {
                            listener.onClickCancel(v, dialog);
                        }
                    }
                })
                .show();
    }

    /**
     * Same guards and flow as the storage prompt; only the message text differs.
     */
    public static void showCameraPermissionErrorDialog(final Context context, final SDDialogCustomListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }

        new SDDialogConfirm((Activity) context)
                .setTextContent(
                        "您已禁止该应用使用拍照权限，需要开启？\n您可到"
                                + context.getResources().getString(R.string.app_name)
                                + "\"应用信息\">\"权限\"中配置权限"
                ).setTextTitle("权限提示")
                .setTextConfirm("配置权限")
                .setmListener(new SDDialogCustomListener() {

                    @Override
                    public void onDismiss(SDDialogCustom dialog) {
                        if (listener != null) {
                            listener.onDismiss(dialog);
                        }
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onClickConfirm(v, dialog);
                        }
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {
                        if (listener != null) {
                            listener.onClickCancel(v, dialog);
                        }
                    }
                })
                .show();
    }

    /**
     * Like the other two, this needs an Activity; here the settings screen is also started for a
     * result. Any other context is ignored.
     */
    public static void showInstallPermissionErrorDialog(final Context context,
                                                        int type,
                                                        final int request_code,
                                                        final SDDialogCustomListener listener) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Kept in a variable instead of shown in the chain so the cancel label can be changed by
        // type before show().
        SDDialogCustom dialog = new SDDialogConfirm(activity)
                .setTextContent("您需要打开安装未知应用权限，才可以安装应用。请到设置->安装未知应用->exampleapp->开启【exampleapp】安装未知应用权限。")
                .setTextTitle("安装未知应用权限")
                .setTextConfirm("去设置")
                .setmListener(new SDDialogCustomListener() {
                    @Override
                    public void onDismiss(SDDialogCustom dialog) {
                        if (listener != null) {
                            listener.onDismiss(dialog);
                        }
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        // Started for a result so the Activity's onActivityResult sees
                        // request_code when the user comes back from settings.
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                        try {
                            ((Activity) context).startActivityForResult(intent, request_code);
                        } catch (Exception exception) {
                            // If no screen handles the action, startActivityForResult throws
                            // ActivityNotFoundException; it is only printed, so the tap does
                            // nothing further.
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {
                        if (listener != null) {
                            listener.onClickCancel(v, dialog);
                        }
                    }
                });
        // Only type 1 overrides the cancel label; any other value keeps the dialog's default
        // cancel text.
        if (type == 1) {
            dialog.setTextCancel("");
        }
        dialog.show();
    }
}
