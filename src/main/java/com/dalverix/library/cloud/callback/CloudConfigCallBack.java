/*
 * Two argument-free callbacks, one for success and one for error.
 */
package com.dalverix.library.cloud.callback;

/**
 * 云控配置请求回调
 */
public interface CloudConfigCallBack {
    void success();

    void error();
}
