/*
 * Drives an app-update prompt with content text, an update button and a cancel view, and tracks a
 * download through button states that the caller sets. setValue supplies the content, a force flag
 * and a local file path; a non-zero force flag hides cancel and makes the back key skip default
 * handling while showing. Confirm only reports to the listener with the stored path and does not
 * dismiss, leaving the caller to call setStartLoad, then loadSuccess or loadFailure, and to drive
 * getProgressBar. Cancel reports to the listener and then dismisses.
 */
package com.allanex.abm.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanex.abm.R;
import com.allanex.abm.utils.SDDrawable;
import com.allanex.abm.utils.SDViewUtil;
import com.allanex.abm.views.CustomProgressBar;

import java.io.File;

public class SDDialogVersion extends SDDialogBase
{
    private SDDialogVersionListener mListener;
    private ImageView mCancelBtn;
    private TextView mSureBtn;
    private LinearLayout contentLayout;
    private TextView firstLine;
    private TextView versionTitle;
    private CustomProgressBar progressBar;
    /**
     * Non-zero marks a forced update: cancel is hidden, back skips default handling, and cancel
     * stays unclickable after a failed download.
     */
    private int mIs_force;
    /**
     * Path passed to onClickConfirm; stays empty until setValue runs.
     */
    private String filePath = "";

    public SDDialogVersion(Context context) {
        super(context, R.style.app_home_dialog);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.abm_dialog_version,null);
        progressBar = (CustomProgressBar) view.findViewById(R.id.progressBar);
        versionTitle = (TextView) view.findViewById(R.id.version_title);
        firstLine = (TextView) view.findViewById(R.id.content);
        mCancelBtn = (ImageView) view.findViewById(R.id.btn_cancel);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_version);
        mSureBtn = (TextView) view.findViewById(R.id.btn_update);
        setDialogVersionView(view, null, true);

        initViewStates();
    }

    /**
     * Exposed so the caller can report download progress; nothing in this class updates it.
     */
    public CustomProgressBar getProgressBar() {
        return progressBar;
    }

    private void initViewStates()
    {
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    /**
     * Affects only the cancel view, not the dialog; a later setValue shows or hides it again
     * according to the force flag.
     */
    public void setVisibility(int visibility) {
        mCancelBtn.setVisibility(visibility);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mCancelBtn)
        {
            clickCancel(v);
        } else if (v == mSureBtn)
        {
            clickConfirm(v);
        }
    }

    /**
     * Overrides the base to give the content layout rounded corners of 5f each; false leaves its
     * background untouched.
     */
    @Override
    public SDDialogBase setDefaultBackgroundEnable(boolean isAdd) {
        if (isAdd){
            Drawable drawableText = new SDDrawable().corner(5f,5f,5f,5f);
            SDViewUtil.setBackgroundDrawable(contentLayout, drawableText);
        }
        return this;
    }

    /**
     * Does not dismiss, so the dialog stays open while the caller downloads or installs from
     * filePath.
     */
    private void clickConfirm(View view)
    {
        if (mListener != null){
            mListener.onClickConfirm(view,this,filePath);
        }
    }

    private void clickCancel(View v)
    {
        if (mListener != null) {
            mListener.onClickCancel(v, this);
        }
        dismissClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (mListener !=null)
        {
            mListener.onDismiss(this);
        }
    }

    public void setValue(String version, String content, int is_force, String filePath) {
        // Null or empty content keeps the text already in the layout.
        if (!TextUtils.isEmpty(content)) {
            firstLine.setText(content);
        }
        mIs_force = is_force;
        // For example, is_force 1 hides cancel and 0 shows it.
        if (mIs_force != 0) {
            SDViewUtil.hide(mCancelBtn);
        } else {
            SDViewUtil.show(mCancelBtn);
        }
        this.filePath = filePath;
        // Unlocks confirm in case an earlier setStartLoad or setLoading left it locked.
        mSureBtn.setClickable(true);
        // When the path names an existing file, the button gets the same label loadSuccess sets,
        // so confirm can install straight away; otherwise the layout's label stays.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            mSureBtn.setText("立即安装");
        }
    }

    public void setmListener(SDDialogVersionListener sdDialogMenuListener)
    {
        this.mListener = sdDialogMenuListener;
    }

    /**
     * Locks both buttons and greys the confirm button while a download runs.
     */
    public  void setStartLoad(){
        if (mSureBtn != null) {
            mSureBtn.setClickable(false);
            mSureBtn.setText("正在下载");
            SDViewUtil.setBackgroundResource(mSureBtn, R.drawable.layer_official_color);
            mSureBtn.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (mCancelBtn != null) {
            // Cancel is locked even for optional updates, so the user cannot leave through it
            // mid-download.
            mCancelBtn.setClickable(false);
        }
    }

    /**
     * Unlocks both buttons and restores the main-colour style with the install label; cancel
     * becomes clickable even for a forced update, though setValue keeps it hidden there.
     */
    public void loadSuccess() {
        if (mSureBtn != null) {
            mSureBtn.setClickable(true);
            mSureBtn.setText("立即安装");
            SDViewUtil.setBackgroundResource(mSureBtn, R.drawable.layer_main_color);
            mSureBtn.setTextColor(Color.parseColor("#ffffff"));
        }
        if (mCancelBtn != null) {
            mCancelBtn.setClickable(true);
        }
    }

    /**
     * Retry becomes clickable. Cancel is locked again only for forced updates; otherwise it
     * becomes clickable.
     */
    public void loadFailure() {
        if (mSureBtn != null) {
            mSureBtn.setClickable(true);
            mSureBtn.setText("重新下载");
            SDViewUtil.setBackgroundResource(mSureBtn, R.drawable.layer_main_color);
            mSureBtn.setTextColor(Color.parseColor("#ffffff"));
        }
        if (mCancelBtn != null) {
            mCancelBtn.setClickable(mIs_force == 0);
        }
    }

    /**
     * Locks both buttons without changing text or style; setValue, loadSuccess or loadFailure
     * unlocks confirm again.
     */
    public void setLoading() {
        if (mCancelBtn != null) {
            mCancelBtn.setClickable(false);
        }
        if (mSureBtn != null) {
            mSureBtn.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back during a forced update skips the default back handling; other
        // keys and optional updates fall through to the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIs_force != 0 && isShowing()) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    //------------------listener -----------------------
    public interface SDDialogVersionListener
    {
        void onClickCancel(View v,SDDialogVersion dialog);
        /**
         * The third argument receives the stored filePath, which may be empty.
         */
        void onClickConfirm(View view,SDDialogVersion dialog,String fileName);
        void onDismiss(SDDialogVersion dialog);
    }
    //---------------------------listener end --------------------------

}
