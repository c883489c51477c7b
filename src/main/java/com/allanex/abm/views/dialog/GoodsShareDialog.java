/*
 * Shows a goods share sheet. setData() loads the cover and QR images with Glide and fills name,
 * title and price, and onClick() routes each button press. Copy puts the goods command on the
 * clipboard, the two WeChat buttons share a white-backed snapshot of the goods panel, and save
 * hands the same kind of snapshot to ActionHelper. Button icons are scaled to one size and drawn
 * above their labels.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.model.GoodsShareEntity;
import com.allanex.abm.utils.ActionHelper;
import com.allanex.abm.weex.WXActivity;
import com.dalverix.sdk.wechat.sharekit.WXShareManager;
import com.dt.base.framework.permission.PermissionActivity;

public class GoodsShareDialog extends SDDialogBase {

    private ImageView vGoodsCover;
    private ImageView vGoodsQR;
    private TextView vGoodsName;
    private TextView vGoodsTitle;
    private TextView vGoodsPrice;
    private GoodsShareEntity data;
    private View ll_goods;
    private View ll_save;

    public GoodsShareDialog(Activity mActivity) {
        super(mActivity);
        init();
    }

    private void init() {

        // Inflated with a null parent and handed to setDialogView() at the end of init().
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.abm_dialog_goods_share, null);

        ll_goods = inflate.findViewById(R.id.ll_goods);
        ll_save = inflate.findViewById(R.id.ll_goods_save);
        Button btnCopy = inflate.findViewById(R.id.btn_goods_share_copy);
        Button btnFriend = inflate.findViewById(R.id.btn_goods_share_friend);
        Button btnWechat = inflate.findViewById(R.id.btn_goods_share_wechat);
        Button btnCancel = inflate.findViewById(R.id.btn_goods_share_cancel);
        vGoodsCover = (ImageView) inflate.findViewById(R.id.iv_goods_cover);
        vGoodsQR = (ImageView) inflate.findViewById(R.id.iv_goods_qr);
        vGoodsName = (TextView) inflate.findViewById(R.id.tv_goods_name);
        vGoodsTitle = (TextView) inflate.findViewById(R.id.tv_goods_retail_title);
        vGoodsPrice = (TextView) inflate.findViewById(R.id.tv_goods_retail_price);


        //微信
        Drawable share_wechat = getContext().getResources().getDrawable(R.drawable.icon_share_wechat);
        int dimension = getContext().getResources().getDimensionPixelSize(R.dimen.dp_45);
        // setCompoundDrawables() draws with the bounds set here, so each icon is a square the size
        // of the dp_45 dimension in pixels; without bounds it would have zero size.
        share_wechat.setBounds(0, 0, dimension, dimension);

        //微信好友
        Drawable share_wechat_friend = getContext().getResources().getDrawable(R.drawable.icon_share_wechat_friend);
        share_wechat_friend.setBounds(0, 0, dimension, dimension);

        //复制口令
        Drawable share_copy_command = getContext().getResources().getDrawable(R.drawable.icon_share_copy_command);
        share_copy_command.setBounds(0, 0, dimension, dimension);


        btnCopy.setCompoundDrawables(null, share_copy_command, null, null);
        btnFriend.setCompoundDrawables(null, share_wechat_friend, null, null);
        btnWechat.setCompoundDrawables(null, share_wechat, null, null);

        // This dialog is the click listener for all five views, so onClick() sees every press.
        ll_save.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnFriend.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setDialogView(inflate, false);
        paddings(0);
    }

    public void setData(GoodsShareEntity data) {
        this.data = data;
        // Glide loads both images asynchronously, so a snapshot taken before they arrive lacks
        // them.
        Glide.with(getContext()).load(data.getImage_url()).into(vGoodsCover);
        Glide.with(getContext()).load(data.getQr_url()).into(vGoodsQR);
        vGoodsName.setText(data.getGoods_name());
        // Example: title "Retail" and price 99 display as "Retail：" and "¥99".
        vGoodsTitle.setText(data.getGoods_retail_title() + "：");
        vGoodsPrice.setText("¥" + data.getGoods_retail_price());
    }

    @Override
    public void onClick(View v) {
        // super.onClick() runs first for every click, before the button cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_goods_share_cancel:
                dismiss();
                break;
            case R.id.btn_goods_share_copy:
                // Reads data set by setData(), which must have run first; an empty command shows a
                // toast and keeps the dialog open.
                if (TextUtils.isEmpty(data.getGoods_tcommand())) {
                    Toast.makeText(getContext(), "获取口令失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // The clipboard comes from the application instance; if it is null, the dialog
                // stays open after the failure toast.
                ClipboardManager cmb = (ClipboardManager) DataTreeApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("", data.getGoods_tcommand()));
                    Toast.makeText(getContext(), "口令复制成功", Toast.LENGTH_LONG).show();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "剪切板获取失败", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.btn_goods_share_wechat:
            case R.id.btn_goods_share_friend:
                // 0 is passed for the WeChat button and 1 for the friend button, each with a
                // snapshot of ll_goods; the dialog closes right after.
                WXShareManager.setWxBitmap(DataTreeApplication.getInstance().getWXApi(),
                        v.getId() == R.id.btn_goods_share_wechat ? 0 : 1, viewConversionBitmap(ll_goods));
                dismiss();
                break;
            case R.id.ll_goods_save:
                // Saving only happens when the host is a WXActivity; the cast below also requires
                // it to be a PermissionActivity.
                if (mActivity instanceof WXActivity) {
                    // ll_save is hidden only while the snapshot is drawn; INVISIBLE keeps its
                    // space, so no other view moves.
                    ll_save.setVisibility(View.INVISIBLE);
                    ActionHelper.saveBitmap((PermissionActivity) mActivity, viewConversionBitmap(ll_goods));//这里是将控件转成Bitmap对象
                    ll_save.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public Bitmap viewConversionBitmap(View v) {
        final int w = v.getWidth();
        final int h = v.getHeight();
        // Uses the view's current size: a view not yet laid out has zero width or height, and
        // createBitmap() then throws IllegalArgumentException. Example: a 300 by 400 view gives an
        // ARGB_8888 bitmap of 300 × 400 × 4 = 480,000 bytes.
        final Bitmap snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(snapshot);
        // Filling white first keeps transparent parts of the view from staying transparent in the
        // shared or saved image.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return snapshot;
    }
}
