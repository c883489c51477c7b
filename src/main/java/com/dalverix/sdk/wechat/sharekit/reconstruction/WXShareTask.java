/*
 * Turns a WXManager.Builder into a WeChat SendMessageToWX request. executeShare first checks that
 * WeChat is installed, using the api from WXApiInstall, which must therefore be initialised
 * beforehand. It then hands the rest to SingleThreadExecutor, where the bitmap is resolved and the
 * media object is built and validated by share type. A thumbnail is compressed under a byte limit,
 * and the request is sent to a session or timeline. Failures are reported only through the
 * builder's listener.
 */
package com.dalverix.sdk.wechat.sharekit.reconstruction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalverix.sdk.wechat.sharekit.reconstruction.executors.SingleThreadExecutor;
import com.dalverix.sdk.wechat.sharekit.reconstruction.utils.BitmapUtil;
import com.dalverix.sdk.wechat.sharekit.reconstruction.utils.ImageCompress;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXShareTask {
    // 微信的缩率图大小
    private static final int THUMB_SIZE = 300;
    // 微信的缩率图最大容量
    private static final int IMAGE_MAX_SIZE = 32768;

    public static void executeShare(final WXManager.Builder builder) {
        final OnShareListener mOnShareListener = builder.mOnShareListener;

        // getWXApi throws NullPointerException if WXApiInstall.initWxApi was never called, so that
        // setup must come before any share.
        if (!isWXUsable()){
            if (mOnShareListener != null) {
                mOnShareListener.onShareFailed(builder.mShareType, "未检测到微信");
            }
            return;
        }

        SingleThreadExecutor.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                // Image sources are tried in order: an explicit bitmap first, then a local file
                // path, then a URL download. With none of them, null is passed and only link and
                // text shares can succeed.
                if (builder.bitmap != null) {
                    performShare(builder.bitmap, WXApiInstall.getInstance().getWXApi(), builder);

                } else if (!TextUtils.isEmpty(builder.mImagePath)) {
                    // decodeFile yields null for a missing or undecodable file, which makes a
                    // picture share fail in createIMediaObject.
                    performShare(BitmapFactory.decodeFile(builder.mImagePath), WXApiInstall.getInstance().getWXApi(), builder);

                } else if (!TextUtils.isEmpty(builder.mImageUrl)) {
                    performShare(BitmapUtil.getUrlBitmap(builder.mImageUrl), WXApiInstall.getInstance().getWXApi(), builder);

                } else {
                    performShare(null, WXApiInstall.getInstance().getWXApi(), builder);
                }

            }
        });
    }

    private static void performShare(Bitmap bitmap, IWXAPI mIWxapi, WXManager.Builder builder) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage.IMediaObject object = createIMediaObject(builder, bitmap);

        OnShareListener mOnShareListener = builder.mOnShareListener;

        // A null object has already been reported to the listener; an object failing checkArgs is
        // dropped without any callback.
        if (object == null || !object.checkArgs()) {
            return;
        }

        WXMediaMessage message = new WXMediaMessage(object);
        message.title = builder.mTitle;
        message.description = builder.mDesc;

        // Any resolved bitmap gets a thumbnail, even for link or text shares, produced by
        // ImageCompress with the 300x300 size and IMAGE_MAX_SIZE limit. A result longer than 32768
        // bytes stops the share with a failure callback when a listener is set.
        if (bitmap != null) {
            byte[] thumb = ImageCompress.getThumbImageData(bitmap, IMAGE_MAX_SIZE, THUMB_SIZE, THUMB_SIZE);
            if (thumb.length > IMAGE_MAX_SIZE && mOnShareListener != null) {
                mOnShareListener.onShareFailed(builder.mShareType, "分享的缩略图过大");
                return;
            }

            message.thumbData = thumb;
        }

        // 构造 request
        req.transaction = buildDiffTransaction(builder.mShareType);
        req.message = message;
        // WX_SESSION maps to a chat session; every other value, WX_TILELINE or not, goes to the
        // timeline.
        req.scene = (builder.mWXType == ShareType.WXType.WX_SESSION) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用微信分享
        mIWxapi.sendReq(req);
    }

    /**
     * 创建 WX 分享的 IMediaObject
     */
    private static WXMediaMessage.IMediaObject createIMediaObject(WXManager.Builder builder, Bitmap bitmap) {
        OnShareListener mOnShareListener = builder.mOnShareListener;
        int mShareType = builder.mShareType;

        // Each type needs its own input: TYPE_DEFAULT a non-empty web URL, TYPE_TXT a non-empty
        // description, and TYPE_PICTURE a bitmap. An unknown type returns null without a callback.
        switch (mShareType) {
            case ShareType.TYPE_DEFAULT:
                WXWebpageObject webpageObject = new WXWebpageObject();
                String mWebUrl = builder.mWebUrl;
                if (TextUtils.isEmpty(mWebUrl)) {
                    if (mOnShareListener != null) {
                        mOnShareListener.onShareFailed(mShareType, "分享的链接不能为空");
                    }
                    return null;
                }
                webpageObject.webpageUrl = mWebUrl;
                return webpageObject;
            case ShareType.TYPE_TXT:
                String mDesc = builder.mDesc;
                if (TextUtils.isEmpty(mDesc)) {
                    if (mOnShareListener != null) {
                        mOnShareListener.onShareFailed(mShareType, "分享的文本不能为空");
                    }
                    return null;
                }
                WXTextObject textObject = new WXTextObject();
                textObject.text = mDesc;
                return textObject;
            case ShareType.TYPE_PICTURE:
                if (bitmap == null) {
                    if (mOnShareListener != null) {
                        mOnShareListener.onShareFailed(mShareType, "分享的图片不能为空");
                    }
                    return null;
                }
                return new WXImageObject(bitmap);
            default:
                break;
        }

        return null;
    }

    /**
     * Prefixes the millisecond time with a tag for the type, e.g. TYPE_TXT at 12345 ms gives
     * "text12345"; an unknown type gets only the digits.
     */
    private static String buildDiffTransaction(int shareType) {
        String transaction = "";
        if (shareType == ShareType.TYPE_DEFAULT) {
            transaction += "default";
        } else if (shareType == ShareType.TYPE_PICTURE) {
            transaction += "image";
        } else if (shareType == ShareType.TYPE_TXT) {
            transaction += "text";
        }

        transaction += System.currentTimeMillis();
        return transaction;
    }

    /**
     * 检测微信是否已安装
     *
     * @return true-可用  false-不可用
     */
    private static boolean isWXUsable() {
        IWXAPI mIWXAPI = WXApiInstall.getInstance().getWXApi();
        return mIWXAPI.isWXAppInstalled();
    }
}
