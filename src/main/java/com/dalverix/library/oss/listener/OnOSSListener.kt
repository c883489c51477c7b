/*
 * Batch-level listener that receives an integer percentage, then the finished and failed files.
 */
package com.dalverix.library.oss.listener

interface OnOSSListener<OSSFileEntity> {
    fun onProgress(progress: Int)
    fun onComplete(completeFile:ArrayList<OSSFileEntity>, errFile:ArrayList<OSSFileEntity>)
}
