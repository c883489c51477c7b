package com.dalverix.sdk.wechat.sharekit.reconstruction.utils;

import android.graphics.Bitmap;

import com.dalverix.sdk.wechat.sharekit.WXShareManager;

public class BitmapUtil {

    /**
     * Downloads the image at url; null when it cannot be had.
     */
    public static Bitmap getUrlBitmap(String url) {
        return WXShareManager.GetImageInputStream(url);
    }
}
