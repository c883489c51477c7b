/*
 * Callback pair that reports a network response as either success or failure.
 */
package com.dalverix.library.framework.base.callback;

/**
 * Desc: 网络接口请求回调
 */
public interface INetCallBack<T> {
    void onSuccess(T data);

    void onFailed(String message, T data);
}
