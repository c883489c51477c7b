/*
 * Reports the result of a single stream upload, either the response or the exception.
 */
package com.dalverix.library.obs.listener;

import com.obs.services.model.HeaderResponse;

/**
 * 流上传回调
 */
public interface ObsStreamCallBack {
    void onSuccess(HeaderResponse response);

    void onFailure(Exception e);
}
