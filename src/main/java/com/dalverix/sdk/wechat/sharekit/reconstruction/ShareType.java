package com.dalverix.sdk.wechat.sharekit.reconstruction;

/**
 * Integer codes that callers pass to WXManager.Builder to choose what to share and which WeChat
 * scene to target.
 */
public interface ShareType {
    int TYPE_DEFAULT = 0x1001;  // 分享的链接
    int TYPE_TXT = 0x1002;      // 分享的文本
    int TYPE_PICTURE = 0x1003;  // 分享图片

    interface WXType {
        int WX_SESSION = 0x1100;  // 微信分享给朋友
        int WX_TILELINE = 0x1101; // 微信分享给朋友圈
    }

}
