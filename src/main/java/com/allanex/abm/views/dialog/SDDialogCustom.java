/*
 * Builds a vertical layout in code, with a title, a content area and a row of two buttons, and
 * sets it as the dialog's view with the base class's rounded background. Callers place their view
 * in the content area with setCustomView and change the texts. A button click reaches onClick,
 * which tells the listener and then dismisses the dialog, and the dismiss reaches the listener's
 * onDismiss, so onDismiss follows every button press as well as any other way of closing.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanex.abm.R;

/**
 * A dialog with a title, a custom content view and cancel/confirm buttons. Each button tells the
 * listener and closes the dialog; an empty title or cancel text hides it.
 */
public class SDDialogCustom extends SDDialogBase {

    protected TextView mTvTitle;
    protected LinearLayout mLlContent;
    protected TextView mTvCancel;
    protected TextView mTvConfirm;
    private SDDialogCustomListener mListener;

    public SDDialogCustom(Activity activity) {
        super(activity);
        // init runs inside the constructor, so a subclass that overrides it runs before its own
        // field initialisers.
        init();
    }

    protected void init() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.sd_dialog_padding);
        mTvTitle = addText(root, "提示", 17, Color.BLACK);
        // The title has no bottom padding because the content area below it has its own top
        // padding.
        mTvTitle.setPadding(padding, padding, padding, 0);
        mLlContent = new LinearLayout(getContext());
        mLlContent.setGravity(Gravity.CENTER);
        mLlContent.setPadding(padding, padding, padding, padding);
        root.addView(mLlContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getContext());
        root.addView(buttons);
        mTvCancel = addText(buttons, "取消", 16, Color.parseColor("#7D7D7D"));
        mTvConfirm = addText(buttons, "确定", 16, getContext().getResources().getColor(R.color.color_0b63ff));
        for (TextView button : new TextView[]{mTvCancel, mTvConfirm}) {
            // Width 0 with weight 1 replaces the params set in addText and splits the row equally
            // between the two buttons.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, getContext().getResources().getDimensionPixelSize(R.dimen.dp_45), 1));
            button.setOnClickListener(this);
        }
        // true applies the rounded white background, and with no params the root is as wide as the
        // screen less 80dp.
        setDialogView(root, true);
    }

    private TextView addText(LinearLayout parent, String text, int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public SDDialogCustom setCustomView(View view, ViewGroup.LayoutParams params) {
        // Any earlier content is removed, so the area holds only the view given last.
        mLlContent.removeAllViews();
        mLlContent.addView(view, params);
        return this;
    }

    public SDDialogCustom setTextTitle(String text) {
        return setText(mTvTitle, text);
    }

    public SDDialogCustom setTextConfirm(String text) {
        return setText(mTvConfirm, text);
    }

    public SDDialogCustom setTextCancel(String text) {
        return setText(mTvCancel, text);
    }

    private SDDialogCustom setText(TextView textView, String text) {
        // Null or empty text hides the view; for example, setTextCancel("") hides cancel, and
        // confirm, with weight 1, then takes the whole row.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
        return this;
    }

    public SDDialogCustom setmListener(SDDialogCustomListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismissClick, so it sees the dialog while it is still showing.
        if (mListener != null) {
            if (v == mTvConfirm) {
                mListener.onClickConfirm(v, this);
            } else if (v == mTvCancel) {
                mListener.onClickCancel(v, this);
            }
        }
        // The dialog is dismissed for every click routed here, even when no listener is set.
        dismissClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }

    public interface SDDialogCustomListener {
        void onClickConfirm(View v, SDDialogCustom dialog);

        void onClickCancel(View v, SDDialogCustom dialog);

        void onDismiss(SDDialogCustom dialog);
    }
}
