package com.dalverix.library.oss.listener

import com.dalverix.library.oss.model.OSSFileEntity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult

/**
 * Per-file upload events; each call carries the entity so a batch-wide listener can tell which
 * file reported. onFailure gets the client or the service exception, and null for the other.
 */
interface OnOSSCallback {
    fun onComplete(result: OSSResult, entity: OSSFileEntity)
    fun onFailure(
        request: OSSRequest,
        entity: OSSFileEntity,
        clientException: ClientException?,
        serviceException: ServiceException?
    )
    fun onProgress(entity: OSSFileEntity, currentSize: Long, totalSize: Long)
}
