/*
 * Static helpers shared by the views: inflating layouts, turning dp into pixels, sizing a view
 * through its layout params, null-tolerant visibility and background setters, a main-thread check
 * and a delayed keyboard request. The methods keep no state of their own, and each reads what it
 * needs from its arguments, from CommonApplication.instance or from the system resources.
 */
package com.allanex.abm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dt.base.common.CommonApplication;

/**
 * View helpers: inflating, sizes in dp, visibility, backgrounds and the soft keyboard.
 */
public class SDViewUtil {

    public static View inflate(int resource, ViewGroup root) {
        // Inflates with the application-wide context in CommonApplication.instance; with a
        // non-null root, LayoutInflater attaches the view and returns root, and with null it
        // returns the new view unattached.
        return LayoutInflater.from(CommonApplication.instance).inflate(resource, root);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of cutting off: at
        // density 2.75, 1dp is 2.75 + 0.5 = 3.25 and gives 3, not 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth() {
        // Read from Resources.getSystem(), so it is the width of the device display, not of any
        // particular window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void setViewWH(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has never had layout params gets new plain ones here.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        // setLayoutParams is called even when the existing object was edited in place, because
        // that call makes the view lay out again.
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Keeps the current height, or uses WRAP_CONTENT when the view has no layout params yet;
        // setViewHeight does the same for the width.
        setViewWH(view, width, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setViewWH(view, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, height);
    }

    public static LinearLayout.LayoutParams getLayoutParamsLinearLayoutWW() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static boolean isUIThread() {
        // True only on the thread that runs the main looper; a thread without a looper gets null
        // from myLooper, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Asks for the soft keyboard on view after delay ms, once the view can take focus.
     */
    public static void showInputMethod(final View view, final Context context, long delay) {
        // postDelayed runs the Runnable on the view's UI thread after delay ms; the view and
        // context stay referenced until then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT marks this as a request the user did not make directly, so the
                    // system may decline to show the keyboard.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delay);
    }
}
