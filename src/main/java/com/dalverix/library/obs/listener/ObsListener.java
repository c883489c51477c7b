/*
 * Receives the events for each single file: success with the response, failure with the exception,
 * and transfer progress.
 */
package com.dalverix.library.obs.listener;

import com.dalverix.library.obs.entity.ObsFileEntity;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ProgressStatus;

/**
 * 单个文件的上传回调
 */
public interface ObsListener {
    void onSuccess(HeaderResponse response, ObsFileEntity obsFileEntity);

    void onFailure(Exception e, ObsFileEntity obsFileEntity);

    void onProgress(ObsFileEntity obsFileEntity, ProgressStatus status);
}
