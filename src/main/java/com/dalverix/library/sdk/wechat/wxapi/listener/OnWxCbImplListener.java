/*
 * Adds one no-argument callback, noWxAppNotInstall, to the OnWxCbListener response callback.
 */
package com.dalverix.library.sdk.wechat.wxapi.listener;

public interface OnWxCbImplListener extends OnWxCbListener {
    void noWxAppNotInstall();
}
