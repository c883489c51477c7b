/*
 * Builds a share dialog with an optional title, a grid of share targets filled by a ShareAdapter,
 * and a cancel text view. The column count must be set before init, because initListView creates
 * the GridLayoutManager from it during construction. Items arrive through setItems or setAdapter,
 * and setAdapter hooks the adapter's item callback so a tap forwards that item's fields and
 * dismisses the dialog. Cancel reports onCancelClick and then dismisses, and onDismiss forwards to
 * the listener.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanex.abm.R;
import com.allanex.abm.adapter.ShareAdapter;
import com.allanex.abm.model.ShareActModel;
import com.allanex.abm.utils.SDViewUtil;

import java.util.List;

public class SDDialogShare extends SDDialogBase {

    private TextView mTitle;
    private TextView mTvCancel;
    private LinearLayout mLlContent;
    private RecyclerView mLvContent;
    private SDDialogMenuListener mListener;
    /**
     * Grid column count; the one-argument constructor keeps 3.
     */
    private int mCount = 3;
    private Activity mActivity;

    public SDDialogShare(Activity activity) {
        super(activity);
        init();
    }

    public SDDialogShare(Activity activity, int mCount) {
        super(activity);
        this.mActivity = activity;
        // Assigned before init so the grid is built with it; changing the count later would not
        // reach the existing layout manager.
        this.mCount = mCount;
        init();
    }

    public SDDialogShare setmListener(SDDialogMenuListener mListener) {
        this.mListener = mListener;
        return this;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share,null);

        mTitle =  view.findViewById(R.id.title);
        mTvCancel =  view.findViewById(R.id.dialog_share_tv_cancel);
        mLlContent =  view.findViewById(R.id.dialog_share_ll_content);
        mLvContent =  view.findViewById(R.id.dialog_share_lv_content);

        setDialogView(view,false);

        initViewStates();
    }


    private void initViewStates() {
        mTvCancel.setOnClickListener(this);
        // Cancel text starts with a fixed grey; callers can override it afterward with
        // setTextColorCancel.
        setTextColorCancel(Color.parseColor("#7D7D7D"));
        initDrawable();
        initListView();
        paddings(0);
    }

    public SDDialogShare setTitle(String title) {
        // A null or empty title hides the title view rather than showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            SDViewUtil.show(mTitle);
            mTitle.setText(title);
        } else {
            SDViewUtil.hide(mTitle);
        }
        return this;
    }

    private void initListView() {
        // Uses mActivity and mCount as they stand at construction time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,mCount);
        mLvContent.setLayoutManager(gridLayoutManager);
    }

    private void initDrawable() {
        Drawable drawableCancel = mDrawableManager.getSelectorWhiteGrayStrokeItemSingle(false);
        SDViewUtil.setBackgroundDrawable(mTvCancel, drawableCancel);
    }

    /**
     * Installs the adapter and sets its item listener, so any grid tap passes position, type id,
     * type name, image, title and url plus this dialog, then dismisses even when no listener is
     * attached. Calling this again swaps in the new adapter.
     */
    public SDDialogShare setAdapter(ShareAdapter adapter) {
        mLvContent.setAdapter(adapter);

        adapter.setmListener(new ShareAdapter.OnClickItemListener() {
            @Override
            public void setPosition(int position,String typeId,String typeName, String image, String title, String url) {
                if (mListener != null) {
                    mListener.onItemClick(position,typeId,typeName,image,title,url,SDDialogShare.this);
                }
                dismissClick();
            }
        });

        return this;
    }

    public SDDialogShare setItems(List<ShareActModel> list, Activity mActivity) {
        // A null or empty list is ignored and any current adapter stays; otherwise a new adapter
        // is built from the activity passed here, not the stored one.
        if (list != null && list.size()>0) {
            ShareAdapter adapter = new ShareAdapter(mActivity);
            adapter.setDataList(list);
            setAdapter(adapter);
        }

        return this;
    }

    public SDDialogShare setTextColorCancel(int colorId) {
        mTvCancel.setTextColor(colorId);
        return this;
    }

    public SDDialogShare setTextCancel(String text) {
        // Empty text uses GONE, so the cancel row takes no space at all.
        if (TextUtils.isEmpty(text)) {
            mTvCancel.setVisibility(View.GONE);
        } else {
            mTvCancel.setVisibility(View.VISIBLE);
            mTvCancel.setText(text);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only cancel is handled here; grid taps go through the adapter listener set in
        // setAdapter.
        if (v == mTvCancel) {
            clickCancel(v);
        }
    }
    private void clickCancel(View v) {
        if (mListener != null) {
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

    //--------------------listener start-------------------------
    public interface SDDialogMenuListener {
        void onItemClick(int position,String typeId,String typeName, String image, String title, String url,SDDialogShare dialog);

        void onCancelClick(View view, SDDialogShare dialog);

        void onDismiss(SDDialogShare dialog);
    }
    //--------------------listener end-------------------------
}
