package com.dalverix.sdk.wechat.sharekit;

import android.graphics.Bitmap;

/**
 * Hears WXShareManager.Task's image download: its start, then the bitmap, with failed true when
 * none came.
 */
public interface OnShareDownloadListener {
    void onStart();

    void onExecute(Bitmap bitmap, boolean failed);
}
