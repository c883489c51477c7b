package com.dalverix.sdk.wechat.sharekit.reconstruction;

/**
 * Outcome of a WXManager share; shareType is the builder's ShareType.
 */
public interface OnShareListener {
    void onShareSuccess(int shareType);

    void onShareFailed(int shareType, String errorMsg);

    void onCancelShare(int shareType, String errorMsg);
}
