/*
 * Builder-style dialog that shows a coupon code, a user name and a round avatar, with confirm and
 * cancel buttons. Callers chain the build and set methods before showing it, then onCreate
 * inflates the layout and initView copies the stored fields into the views. Values set after the
 * dialog is first created do not reach the views, because initView runs only from onCreate.
 */
package com.dt.login.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dt.login.R;

/**
 * 优惠码弹窗
 */
public class CouponDialog extends Dialog {


    /**
     * 标题
     */
    private String title;
    /**
     * 优惠码
     */
    private String couponCode;
    /**
     * 头像
     */
    private String head;
    /**
     * 名称
     */
    private String name;


    /**
     * Both callbacks are optional and receive this dialog, and without a confirm callback that
     * button does nothing.
     */
    private IDialogClick mConfirmClick;
    private IDialogClick mCancelClick;

    public CouponDialog(Context context) {
        this(context, R.style.module_framework_CommonDialogStyle);
    }

    public CouponDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_user_dialog_coupon);
        initView(this);
    }

    private void initView(final Dialog dialog) {
        TextView couponCode = findViewById(R.id.tv_coupon_code);
        ImageView imageView = findViewById(R.id.iv_head);
        TextView userName = findViewById(R.id.tv_name);
        TextView ok = findViewById(R.id.btn_ok);
        TextView cancel = findViewById(R.id.btn_cancel);

        // Only null falls back to the placeholder label, so an empty string is shown as empty.
        couponCode.setText(this.couponCode == null ? "优惠码" : this.couponCode);
        userName.setText(this.name == null ? "名称" : this.name);

        // Shows the placeholder while the URL loads and the default icon if loading fails.
        RequestOptions requestOpt = new RequestOptions()
                .placeholder(R.mipmap.module_user_head_placehold)
                .error(R.mipmap.module_user_default_icon);

        // TextUtils.isEmpty treats null and an empty string alike, and both load the bundled
        // default icon, circle-cropped the same way.
        if (!TextUtils.isEmpty(head)) {
            Glide.with(imageView).asDrawable()
                    .load(head).apply(requestOpt)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        } else {
            Glide.with(imageView).asDrawable()
                    .load(R.mipmap.module_user_default_icon)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        }

        // Confirm never dismisses on its own, so the callback must close the dialog if that is
        // needed.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(dialog);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel callback replaces the default dismiss rather than adding to it.
                if (mCancelClick != null) {
                    mCancelClick.onClick(dialog);
                } else {
                    dismiss();
                }
            }
        });
    }


    /**
     * Each setter returns this so that calls can be chained before show.
     */
    public CouponDialog buildCouponCode(String value) {
        this.couponCode = value;
        return this;
    }

    public CouponDialog buildName(String value) {
        this.name = value;
        return this;
    }

    public CouponDialog buildHead(String value) {
        this.head = value;
        return this;
    }

    public CouponDialog setConfirmButton(IDialogClick clickListener) {
        mConfirmClick = clickListener;
        return this;
    }

    public CouponDialog setCancelButton(IDialogClick clickListener) {
        mCancelClick = clickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

}
