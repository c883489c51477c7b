package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.allanex.abm.R;
import com.allanex.abm.utils.SDDrawable;
import com.allanex.abm.utils.SDDrawableManager;
import com.allanex.abm.utils.SDViewUtil;

/**
 * Base of the app's dialogs: wraps the dialog's view, gives it the default white rounded
 * background on request, and shows it in the middle (showSlide) or at the bottom (showBottom).
 * Clicks and the dismiss come to onClick and onDismiss.
 */
public class SDDialogBase extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    protected Activity mActivity;
    protected SDDrawableManager mDrawableManager = new SDDrawableManager();
    private final LinearLayout mLlAll;
    private View mContentView;
    private int mGravity = Gravity.CENTER;

    public SDDialogBase(Activity activity) {
        this(activity, R.style.app_home_dialog);
    }

    public SDDialogBase(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            setOwnerActivity(mActivity);
        }
        mLlAll = new LinearLayout(context);
        mLlAll.setGravity(Gravity.CENTER);
        setOnDismissListener(this);
    }

    public SDDialogBase setDialogView(View view, boolean needDefaultBackground) {
        return setDialogView(view, null, needDefaultBackground);
    }

    /**
     * Makes view the dialog's content, at params' size (null: as wide as the screen less 40dp
     * margins each side).
     */
    public SDDialogBase setDialogView(View view, ViewGroup.LayoutParams params, boolean needDefaultBackground) {
        mContentView = view;
        mLlAll.removeAllViews();
        if (params == null) {
            params = new ViewGroup.LayoutParams(SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mLlAll.addView(view, new LinearLayout.LayoutParams(params));
        setDefaultBackgroundEnable(needDefaultBackground);
        setContentView(mLlAll);
        return this;
    }

    public SDDialogBase setDialogMsg(View view, ViewGroup.LayoutParams params, boolean needDefaultBackground) {
        return setDialogView(view, params, needDefaultBackground);
    }

    public SDDialogBase setDialogQr(View view, ViewGroup.LayoutParams params, boolean needDefaultBackground) {
        return setDialogView(view, params, needDefaultBackground);
    }

    public SDDialogBase setDialogVersionView(View view, ViewGroup.LayoutParams params, boolean needDefaultBackground) {
        return setDialogView(view, params, needDefaultBackground);
    }

    /**
     * true gives the content the white background with rounded corners.
     */
    public SDDialogBase setDefaultBackgroundEnable(boolean isAdd) {
        if (isAdd && mContentView != null) {
            SDViewUtil.setBackgroundDrawable(mContentView, new SDDrawable().corner(5f, 5f, 5f, 5f));
        }
        return this;
    }

    /**
     * The same padding on all four sides of the content, in px.
     */
    public SDDialogBase paddings(int padding) {
        mLlAll.setPadding(padding, padding, padding, padding);
        return this;
    }

    /**
     * Closes the dialog after one of its buttons was handled.
     */
    public void dismissClick() {
        dismiss();
    }

    public void showSlide() {
        mGravity = Gravity.CENTER;
        showWindow(R.style.anim_dialog_slide_bottom);
    }

    public void showBottom() {
        showBottom(true);
    }

    /**
     * At the bottom, as wide as the screen; anim slides it up.
     */
    public void showBottom(boolean anim) {
        mGravity = Gravity.BOTTOM;
        if (mContentView != null) {
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mContentView.setLayoutParams(params);
        }
        showWindow(anim ? R.style.anim_dialog_slide_bottom : 0);
    }

    private void showWindow(int animStyle) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(mGravity);
            window.setLayout(mGravity == Gravity.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(animStyle);
        }
        show();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
