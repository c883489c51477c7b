/*
 * Shows and hides a dialog that carries a frame animation, keeping the show, start, stop and
 * dismiss steps on the UI thread. showDialog and dismissDialog check the calling thread and either
 * run directly or hand the work to the UI thread through SDHandlerUtil. The animation passed to
 * showDialog is kept in a static field so that dismissDialog, which receives only the dialog, can
 * stop it later. One field serves all callers, so each show replaces the previously stored
 * animation.
 */
package com.allanex.abm.utils;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.allanex.abm.views.dialog.SDDialogProgress;

/**
 * @Description: 进度对话框
 */
public class SDDialogManager {

    private static ImageView image;

    public static SDDialogProgress mProgress;
    private static AnimationDrawable imageAnim;

    /**
     * 核心代码为动画开启
     */
    public static void showDialog(final Dialog mDialog, final ImageView image, final AnimationDrawable animationDrawable) {
        // Nothing happens unless the dialog, the image and the animation are all non-null.
        if (mDialog != null) {
            if (image != null) {
                if (animationDrawable != null) {
                    if (SDViewUtil.isUIThread()) {
                        showDialogMainThread(mDialog, image, animationDrawable);
                    } else {
                        SDHandlerUtil.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showDialogMainThread(mDialog, image, animationDrawable);
                            }
                        });
                    }

                }

            }
        }
    }


    /**
     * 退出动画
     */
    public static void dismissDialog(final Dialog mDialog) {
        if (mDialog != null) {
            if (SDViewUtil.isUIThread()) {
                dismissDialogMainThread(mDialog, imageAnim);
            } else {
                SDHandlerUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The static animation is read when this task runs, not when it is posted,
                        // so a show in between changes which animation gets stopped.
                        dismissDialogMainThread(mDialog, imageAnim);
                    }
                });
            }

        }
    }

    private static void showDialogMainThread(Dialog mDialog, ImageView imageView, final AnimationDrawable imageAnim) {
        if (mDialog != null) {
            mDialog.show();
            SDDialogManager.imageAnim = imageAnim;
            // Starting is posted to the image's queue so it runs after show() has been handled
            // rather than during it.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageAnim.start();
                }
            });
        }
    }

    private static void dismissDialogMainThread(Dialog mDialog, AnimationDrawable imageAnim) {

        // A dialog that is not showing, has no owner Activity, or whose owner is finishing is left
        // as it is, animation included.
        if (mDialog != null
                && mDialog.isShowing()
                && mDialog.getOwnerActivity() != null
                && !mDialog.getOwnerActivity().isFinishing()) {

            if (imageAnim != null && imageAnim.isRunning()) {
                imageAnim.stop();
            }
            mDialog.dismiss();

        }
    }


}
