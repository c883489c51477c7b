/*
 * Entry point for the newer share flow. A Builder collects the share type, scene, texts, image
 * source and listener, and share() records it and passes it to WXShareTask. When WeChat later
 * reports back, performWechatShareResult maps the response's error code to a success, failure or
 * cancel callback on the listener of the most recently shared builder.
 */
package com.dalverix.sdk.wechat.sharekit.reconstruction;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WX 主要用于控制分享的接口
 */
public class WXManager {
    private static volatile WXManager wxManager;

    /**
     * Only the last builder passed to share() is kept, so a result arriving after a newer share is
     * reported with the newer builder's type and listener.
     */
    private Builder mShareBuilder;

    private WXManager() {
    }

    public static WXManager getInstance() {
        if (wxManager == null) {
            synchronized (WXManager.class) {
                if (wxManager == null) {
                    wxManager = new WXManager();
                }
            }
        }

        return wxManager;
    }

    /**
     * Each call gives a fresh Builder whose defaults are a link share to a chat session.
     */
    public Builder builder() {

        return new Builder();
    }

    public final class Builder {
        public int mShareType = ShareType.TYPE_DEFAULT;
        public int mWXType = ShareType.WXType.WX_SESSION;

        public String mTitle;     // 分享的标题
        public String mDesc;      // 分享的介绍
        public String mWebUrl;    // 分享的连接地址
        public String mImageUrl;  // 分享的图片链接
        public String mImagePath; // 分享的本地图片
        public Bitmap bitmap;     // 分享的bitmap

        public OnShareListener mOnShareListener;

        public Builder setShareType(int shareType) {
            this.mShareType = shareType;
            return this;
        }

        public Builder setWXType(int wxType) {
            this.mWXType = wxType;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.mDesc = desc;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            this.mWebUrl = webUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.mImagePath = imagePath;
            return this;
        }

        public Builder setOnShareListener(OnShareListener onShareListener) {
            this.mOnShareListener = onShareListener;
            return this;
        }

        public void share() {
            // Recorded before the task runs so performWechatShareResult can later find this
            // builder's listener and type.
            mShareBuilder = this;
            WXShareTask.executeShare(this);
        }
    }

    /**
     * 分享的结果
     *
     * @param baseResp
     */
    public void performWechatShareResult(BaseResp baseResp) {
        // Nothing is reported when no share has been started yet, no listener was set, or the
        // response is null.
        if (mShareBuilder == null) {
            return;
        }

        int mShareType = mShareBuilder.mShareType;
        OnShareListener mOnShareListener = mShareBuilder.mOnShareListener;

        if (mOnShareListener == null || baseResp == null) {
            return;
        }

        // Sent-failed, auth-denied, unsupported and general errors become onShareFailed with a
        // message, user cancel goes to onCancelShare, and any other code falls through to an
        // unknown-error failure.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            mOnShareListener.onShareSuccess(mShareType);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
            mOnShareListener.onShareFailed(mShareType, "发送失败");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            mOnShareListener.onShareFailed(mShareType, "认证被否决");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
            mOnShareListener.onShareFailed(mShareType, "版本不支持");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
            mOnShareListener.onShareFailed(mShareType, "一般错误");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mOnShareListener.onCancelShare(mShareType, "取消分享");
        } else {
            mOnShareListener.onShareFailed(mShareType, "未知错误");
        }
    }
}
