package com.dalverix.library.framework.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dalverix.library.framework.utils.UIStackHelper;

/**
 * App-wide short toasts, shown on the main thread whichever thread asks.
 */
public final class DCToastUtils {

    private static volatile DCToastUtils sInstance;

    private Context mContext;
    private int mYOffset;
    private int mBackgroundRes;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static DCToastUtils getInstance() {
        if (sInstance == null) {
            synchronized (DCToastUtils.class) {
                if (sInstance == null) {
                    sInstance = new DCToastUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * System-styled toasts.
     */
    public void init(Context context) {
        init(context, 0, 0);
    }

    /**
     * Toasts in the middle of the screen, moved down by yOffset pixels; a non-zero backgroundRes
     * gives them that background with white text. A later init replaces the earlier one.
     */
    public void init(Context context, int yOffset, int backgroundRes) {
        mContext = context.getApplicationContext();
        mYOffset = yOffset;
        mBackgroundRes = backgroundRes;
    }

    /**
     * The activity on top of the app's stack, or null when none is open.
     */
    public Activity getActivity() {
        return UIStackHelper.getInstance().getLastActivity();
    }

    /**
     * Does nothing for an empty message or before init.
     */
    public static void show(final String msg) {
        final DCToastUtils utils = getInstance();
        if (TextUtils.isEmpty(msg) || utils.mContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            utils.showToast(msg);
        } else {
            utils.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    utils.showToast(msg);
                }
            });
        }
    }

    private void showToast(String msg) {
        if (mBackgroundRes == 0) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        TextView view = new TextView(mContext);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setBackgroundResource(mBackgroundRes);
        view.setTextColor(Color.WHITE);
        view.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, mYOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
