/*
 * Shows an advertisement image in a dialog with a separate close button. The constructor inflates
 * the layout and registers this dialog as click listener for both views. A tap on the image
 * reports a confirm and a tap on the close button reports a cancel, and each then dismisses the
 * dialog. setValue loads the image through Glide only while the host activity is still alive, then
 * resizes the view to a fixed width that keeps the bitmap's aspect ratio. The optional listener is
 * null-checked before every callback.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.allanex.abm.R;
import com.allanex.abm.utils.SDViewUtil;
import com.allanex.abm.views.RoundImageView;

/**
 * 广告页的dialog
 */
public class SDDialogAdvertise extends SDDialogBase {

    private SDDialogVersionListener mListener;
    private ImageView btnCancel;
    private RoundImageView adImage;
    /**
     * Held so setValue can check whether the host activity is finishing or destroyed before
     * starting a load.
     */
    private Activity mActivity;

    public SDDialogAdvertise(Activity context) {
        super(context, R.style.app_home_dialog);
        mActivity = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.abm_dialog_ad, null);
        btnCancel = (ImageView) view.findViewById(R.id.ad_cancel);
        adImage = (RoundImageView) view.findViewById(R.id.ad_image);

        setDialogMsg(view, null, false);

        initViewStates();
    }

    private void initViewStates() {
        adImage.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two views registered in initViewStates, so
        // clicks from any other view are ignored.
        if (v == btnCancel) {
            clickCancel(v);
        } else if (v == adImage) {
            clickConfirm(v);
        }
    }

    private void clickConfirm(View v) {
        if (mListener != null) {
            // The link argument is always an empty string here.
            mListener.onClickConfirm(v, this, "");
        }
        // The dialog is dismissed whether or not a listener is set.
        this.dismissClick();
    }

    private void clickCancel(View v) {
        if (mListener != null) {
            mListener.onClickCancel(v, this);
        }
        this.dismissClick();
    }


    /**
     * Forwards dismissal to the listener, so it fires after either button's dismissClick as well
     * as on any other dismissal path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private boolean isDeAttach() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mActivity.isFinishing() || mActivity.isDestroyed();
        }
        return mActivity.isFinishing();
    }

    /**
     * 设置界面内容
     */
    public void setValue(String adUrl) {
        if (!TextUtils.isEmpty(adUrl)) {
            // Target width is the screen width less 70dp; for example, a 1080px screen at density
            // 3 gives 1080 - 210 = 870px.
            final int widthImage = SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(70.0F);
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .placeholder(R.drawable.ic_empty)
                    .error(R.drawable.ic_empty)
                    .override(Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Skips the load entirely when the activity is gone, so the image keeps whatever the
            // layout shows.
            if (null != mActivity && !isDeAttach()) {
                Glide.with(getContext()).asBitmap().load(adUrl).apply(options).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Height keeps the bitmap's aspect ratio with integer division; a 1200x600
                        // bitmap at width 870 gives 870 * 600 / 1200 = 435.
                        int hh = widthImage * height / width;
                        SDViewUtil.setViewWH(adImage, widthImage, hh);
                        adImage.setImageBitmap(resource);
                    }
                });
            }
        }
    }

    public void setmListener(SDDialogVersionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks for the two clicks and for dismissal, each receiving the dialog so the caller can
     * act on it.
     */
    public interface SDDialogVersionListener {
        void onClickCancel(View v, SDDialogAdvertise dialog);

        void onClickConfirm(View v, SDDialogAdvertise dialog, String linkUrl);


        void onDismiss(SDDialogAdvertise dialog);

    }
}
