/*
 * Gathers the per-file upload events of a batch of uploadCount files and reports them to one
 * OnOSSListener. Progress reports update each file's fraction in a map keyed by fileKey, and at
 * most one batch percentage is pushed per 200 ms, using the shared time field. Each success or
 * failure raises finishCount and adds the file to completeFile or errFile. When finishCount
 * reaches uploadCount, the listener's onComplete receives both lists.
 */
package com.dalverix.library.oss.listener

import com.dalverix.library.oss.OSSConfigManager
import com.dalverix.library.oss.model.OSSFileEntity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult

class OnOSSCallbackImpl(private val uploadCount: Int, private val ossListener: OnOSSListener<OSSFileEntity>): OnOSSCallback{

    /**
     * Holds the latest entity for each fileKey, so a repeated report for one file replaces its
     * fraction instead of adding to the sum.
     */
    private val ossFileMap: HashMap<String, OSSFileEntity> = HashMap()

    var finishCount = 0

    var time = System.currentTimeMillis()

    private val completeFile = ArrayList<OSSFileEntity>()

    private val errFile = ArrayList<OSSFileEntity>()

    override fun onProgress(entity: OSSFileEntity, currentSize: Long, totalSize: Long) {
        val progress = currentSize / (totalSize * 1.0f)
        val curTime = System.currentTimeMillis()
        // Throttle progress callbacks to at most one per 200 ms, except on completion
        if (curTime - time > 200 || progress.toInt() == 1) {
            time = curTime
            entity.progress = progress
            ossFileMap[entity.fileKey] = entity
            ossListener.onProgress(getUploadProgress(ossFileMap, uploadCount))
        }
    }

    override fun onComplete(result: OSSResult, entity: OSSFileEntity) {
        // Successes and failures both count toward uploadCount, so the batch ends once every file
        // has reported, whatever the outcome.
        finishCount++
        entity.fileUrl = OSSConfigManager.instance.host + "/" + entity.fileKey
        completeFile.add(entity)
        if (finishCount == uploadCount){
            ossListener.onComplete(completeFile, errFile)
        }
    }

    override fun onFailure(
        request: OSSRequest,
        entity: OSSFileEntity,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        finishCount++
        errFile.add(entity)
        if (finishCount == uploadCount){
            ossListener.onComplete(completeFile, errFile)
        }
    }

    @Synchronized
    private fun <T : OSSFileEntity?> getUploadProgress(
        result: HashMap<String, T>,
        size: Int
    ): Int {
        // Files that have not reported yet count as zero. With uploadCount 4 and reported
        // fractions 1.0, 0.5 and 0.5, the sum of 2.0 divided by 4 gives 50.
        var sum = 0.0f
        for ((_, value) in result) {
            sum += value!!.progress
        }
        return (sum / (size * 1.0f) * 100).toInt()
    }
}
