/*
 * Collects the per-file events of one batch and turns them into batch-level calls on an
 * ObsCallBack. Progress is the average of the per-file fractions it has seen so far. Every result
 * goes into the success or the fail list, and onComplete fires when the two lists together hold
 * count entries. Each public method is synchronized, so events from several upload threads update
 * the lists and the map one at a time.
 */
package com.dalverix.library.obs.listener.impl;

import com.dalverix.library.obs.config.ObsConfigManager;
import com.dalverix.library.obs.entity.ObsFileEntity;
import com.dalverix.library.obs.listener.ObsCallBack;
import com.dalverix.library.obs.listener.ObsListener;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ProgressStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总一批count个文件的结果：全部结束（成功或失败）后回调一次onComplete
 */
public class ObsListenerImpl implements ObsListener {
    private final ObsCallBack callBack;
    private final int count;
    private final List<ObsFileEntity> successList = new ArrayList<>();
    private final List<ObsFileEntity> failList = new ArrayList<>();
    /**
     * Keyed by file key, so repeated progress events for one file replace its entry instead of
     * counting it twice.
     */
    private final Map<String, ObsFileEntity> progressMap = new LinkedHashMap<>();

    public ObsListenerImpl(ObsCallBack callBack, int count) {
        this.callBack = callBack;
        this.count = count;
    }

    @Override
    public synchronized void onSuccess(HeaderResponse response, ObsFileEntity obsFileEntity) {
        obsFileEntity.setProgress(1f);
        obsFileEntity.setFileUrl(ObsConfigManager.getInstance().getHost() + "/" + obsFileEntity.getFileKey());
        successList.add(obsFileEntity);
        complete();
    }

    @Override
    public synchronized void onFailure(Exception e, ObsFileEntity obsFileEntity) {
        failList.add(obsFileEntity);
        complete();
    }

    @Override
    public synchronized void onProgress(ObsFileEntity obsFileEntity, ProgressStatus status) {
        // The SDK percentage, 0 to 100, is stored as a fraction from 0 to 1.
        obsFileEntity.setProgress(status.getTransferPercentage() / 100f);
        progressMap.put(obsFileEntity.getFileKey(), obsFileEntity);
        float sum = 0;
        for (ObsFileEntity entity : progressMap.values()) {
            sum += entity.getProgress();
        }
        if (callBack != null) {
            // The sum of fractions over count, as a percentage. For example, with count 4 and
            // three files at 0.5, 0.5 and 1.0, the sum is 2.0 and 2.0 / 4 * 100 gives 50. Files
            // that have sent no progress count as 0.
            callBack.onProgress((int) (sum / count * 100));
        }
    }

    private void complete() {
        // Checks for an exact match, so onComplete fires only on the result that brings the total
        // to count.
        if (successList.size() + failList.size() == count && callBack != null) {
            callBack.onComplete(successList, failList);
        }
    }
}
