/*
 * A bottom menu built in code, with a white ListView of the adapter's rows above a separate cancel
 * button. A row click calls the listener's onItemClick and a cancel click calls onCancelClick;
 * either one then dismisses the dialog, which calls onDismiss. Closing the dialog any other way
 * calls only onDismiss.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allanex.abm.R;

/**
 * A bottom menu: the adapter's rows and a cancel button. A row or cancel tells the listener and
 * closes the menu.
 */
public class SDDialogMenu extends SDDialogBase {

    private final ListView mLvContent;
    private final TextView mTvCancel;
    private SDDialogMenuListener mListener;

    public SDDialogMenu(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        mLvContent = new ListView(activity);
        mLvContent.setBackgroundColor(Color.WHITE);
        // The row view and position reach the listener before the dismiss, so onDismiss always
        // comes after onItemClick.
        mLvContent.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(view, position, SDDialogMenu.this);
            }
            dismissClick();
        });
        root.addView(mLvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvCancel = new TextView(activity);
        mTvCancel.setText("取消");
        mTvCancel.setTextSize(16);
        mTvCancel.setTextColor(Color.parseColor("#7D7D7D"));
        mTvCancel.setGravity(Gravity.CENTER);
        mTvCancel.setBackground(mDrawableManager.getSelectorWhiteGrayStrokeItemSingle(false));
        mTvCancel.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.dp_45));
        // A top margin separates the cancel button from the list above it.
        cancelParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.sd_dialog_gap);
        root.addView(mTvCancel, cancelParams);
        // false means the root gets no rounded background; showBottom later stretches it to the
        // full width.
        setDialogView(root, false);
    }

    public SDDialogMenu setAdapter(BaseAdapter adapter) {
        mLvContent.setAdapter(adapter);
        return this;
    }

    public SDDialogMenu setmListener(SDDialogMenuListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener hears only about cancel; a click from any other view routed here still
        // dismisses the dialog.
        if (v == mTvCancel && mListener != null) {
            mListener.onCancelClick(v, this);
        }
        dismissClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }

    public interface SDDialogMenuListener {
        void onItemClick(View v, int position, SDDialogMenu dialog);

        void onCancelClick(View v, SDDialogMenu dialog);

        void onDismiss(SDDialogMenu dialog);
    }
}
