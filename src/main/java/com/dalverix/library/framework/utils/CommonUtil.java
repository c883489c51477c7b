/*
 * Reports whether an Activity, or the Activity behind a Fragment or Context, is finishing or gone,
 * and copies text to the clipboard.
 */
package com.dalverix.library.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

public final class CommonUtil {
    public static boolean pageIsFinished(Activity activity) {
        if (activity == null) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices can check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    public static boolean pageIsFinished(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        Activity activity = fragment.getActivity();
        // A fragment with no activity yields null, which counts as finished.
        return pageIsFinished(activity);
    }

    public static boolean pageIsFinished(Context context){
        if (context == null){
            return true;
        }
        if (context instanceof Activity){
            return pageIsFinished((Activity) context);
        }
        // Contexts that are not activities, such as the application context, never count as
        // finished.
        return false;
    }


    /**
     * 设置剪贴板内容
     */
    public static void copyTxt(String txt, Context ctx) {
        // The empty check runs before trim, so whitespace-only text sets the clipboard to an empty
        // string.
        if (TextUtils.isEmpty(txt)) return;

            ClipboardManager clipboard = (ClipboardManager) ctx
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(txt.trim());

    }
}
