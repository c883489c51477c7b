/*
 * Shows a bitmap in a dialog sized to that bitmap, with three action views and a close view, and
 * reports taps to an optional listener. The constructor stores the bitmap before init() because
 * init reads its width and height to size the content column, the image view and the dialog
 * window. The constructor bitmap is only used for sizing; setImage is what draws an image. Each
 * action reports a fixed index and then dismisses, close reports onCancelClick and dismisses, and
 * onDismiss forwards to the listener.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allanex.abm.R;
import com.allanex.abm.utils.SDViewUtil;

public class SDDialogQr extends SDDialogBase
{
    private ImageView mTvCancel;
    private SDDialogMenuListener mListener;
    private LinearLayout download;
    private LinearLayout wx;
    private LinearLayout wxq;
    private ImageView mLlContent;
    /**
     * Read only by init for sizing, so it must be non-null when the constructor runs.
     */
    private Bitmap mBitmap = null;
    private Activity mActivity;

    public SDDialogQr(Activity activity, Bitmap bitmap)
    {
        super(activity);
        this.mBitmap = bitmap;
        this.mActivity = activity;
        // init reads mBitmap, so the assignment above has to come first.
        init();
    }

    /**
     * The listener can be attached after construction because every callback checks it for null;
     * returns this for chaining.
     */
    public SDDialogQr setmListener(SDDialogMenuListener mListener)
    {
        this.mListener = mListener;
        return this;
    }

    private void init()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qr_share,null);

        LinearLayout llContent =  view.findViewById(R.id.content);
        SDViewUtil.setViewWidth(llContent, mBitmap.getWidth());
        mTvCancel = (ImageView) view.findViewById(R.id.close);
        mLlContent = view.findViewById(R.id.image);
        download = view.findViewById(R.id.download);
        wx = view.findViewById(R.id.wx);
        wxq = view.findViewById(R.id.wxq);
        SDViewUtil.setViewHeight(mLlContent, mBitmap.getHeight());

        // Window width is the bitmap width plus SDViewUtil.dp2px(22); if that call returns 44, a
        // 600px bitmap gives a 644px window, while the height wraps the content.
        setDialogQr(view,new ViewGroup.LayoutParams(mBitmap.getWidth() + SDViewUtil.dp2px(22),ViewGroup.LayoutParams.WRAP_CONTENT),false);

        initViewStates();
    }

    private void initViewStates()
    {
        // The dialog handles clicks for all four views, so onClick tells them apart by reference.
        download.setOnClickListener(this);
        wx.setOnClickListener(this);
        wxq.setOnClickListener(this);

        mTvCancel.setOnClickListener(this);
    }


    /**
     * A null bitmap is ignored and the previous image stays; a bitmap of another size does not
     * resize the views sized in init.
     */
    public SDDialogQr setImage(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            mLlContent.setImageBitmap(bitmap);
        }
        return this;
    }

    @Override
    public void onClick(View v)
    {
        // Indices are download 0, wx 1 and wxq 2, and each branch dismisses even when no listener
        // is set.
        if (v == mTvCancel)
        {
            clickCancel(v);
        } else if (v == download) {
            if (mListener != null) {
                mListener.onItemClick(0);
            }
            dismissClick();
        }else if (v == wx) {
            if (mListener != null) {
                mListener.onItemClick(1);
            }
            dismissClick();
        }else if (v == wxq) {
            if (mListener != null) {
                mListener.onItemClick(2);
            }
            dismissClick();
        }
    }

    /**
     * The listener is told first, then the dialog closes through the base class's dismissClick.
     */
    private void clickCancel(View v)
    {
        if (mListener != null)
        {
            mListener.onCancelClick(v,this);
        }
        dismissClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Forwards the DialogInterface dismiss callback only when a listener is attached.
        if (mListener != null)
        {
            mListener.onDismiss(this);
        }
    }

    //--------------------listener start-------------------------
    public interface SDDialogMenuListener
    {
       void onItemClick(int position);
        void onCancelClick(View view,SDDialogQr dialog);

        void onDismiss(SDDialogQr dialog);
    }
    //--------------------listener end-------------------------

}
