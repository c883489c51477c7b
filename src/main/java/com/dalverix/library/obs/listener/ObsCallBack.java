/*
 * Receives the outcome of a whole batch of uploads: one final call with the split lists, and
 * progress calls along the way.
 */
package com.dalverix.library.obs.listener;

import com.dalverix.library.obs.entity.ObsFileEntity;

import java.util.List;

/**
 * 一批文件的上传回调
 */
public interface ObsCallBack {
    void onComplete(List<ObsFileEntity> successFileList, List<ObsFileEntity> failList);

    /**
     * 总进度（0-100）
     */
    void onProgress(int progress);
}
