/*
 * Uploads local files and video thumbnails to an Alibaba Cloud OSS bucket through one shared
 * client held by a lazily created singleton. init builds the client configuration on a background
 * thread, and builds a client only when OSSConfigManager already has a key pair; updateOSSClient
 * rebuilds the client from the current config. Each public upload method first calls cancel() to
 * stop the previous batch. It then builds OSSFileEntity objects keyed by an app prefix plus the
 * current date and starts one asynchronous SDK task per file, all reporting to one
 * OnOSSCallbackImpl that is given the batch size. Failed requests are also reported to AliLogStore
 * with request and config details.
 */
package com.dalverix.library.oss

import android.app.Application
import android.graphics.Bitmap
import com.dalverix.library.logcollect.plate_cloud.AliLogStore
import com.dalverix.library.oss.listener.OnOSSCallback
import com.dalverix.library.oss.listener.OnOSSCallbackImpl
import com.dalverix.library.oss.listener.OnOSSListener
import com.dalverix.library.oss.model.OSSFileEntity
import com.dalverix.library.oss.model.OssFileType
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.concurrent.Executors

/**
 * The constructor is private, so the lazily created instance in the companion is the only one. All
 * uploads therefore share ossTasks and ossFiles, and each new batch replaces the old one.
 */
class OSSManager private constructor() {
    private var context: Application? = null
    private var ossClient: OSS? = null
    private lateinit var credentialProvider: OSSCredentialProvider
    private lateinit var conf: ClientConfiguration
    /**
     * Holds the number of entities in the current batch; it is set before any task starts and
     * passed to OnOSSCallbackImpl.
     */
    private var uploadCount = 0
    /**
     * Stays empty until init's background task has run getPrefix, so keys built before then carry
     * only the date part.
     */
    private var appPrefix=""
    /**
     * Holds the tasks of the current batch only; a file whose task could not be created is never
     * added.
     */
    private var ossTasks: ArrayList<OSSAsyncTask<*>> = arrayListOf()
    /**
     * Holds the entities of the current batch, so cancel() can recycle any bitmap thumbnail still
     * in memory.
     */
    private var ossFiles: ArrayList<OSSFileEntity> =arrayListOf()

    companion object {
        // SYNCHRONIZED lazy means the first access from any thread creates the single manager, and
        // later accesses return the same object.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OSSManager()
        }
    }

    fun init(application: Application) {
        // Setup runs on a fresh single-thread executor, so init returns at once and the client may
        // not exist yet when an upload starts right afterwards.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            context = application
            // Computed once here, before the client. Every object key built later starts with
            // this prefix.
            appPrefix=getPrefix(application)
            // conf is kept in a field because updateOSSClient reuses it; since conf is lateinit,
            // updateOSSClient must not run before this line has executed.
            conf = ClientConfiguration()
            // Timeouts are in milliseconds, so 3000 allows three seconds to connect and three
            // seconds of socket inactivity; at most five requests run at once, and a failed
            // request is retried up to two times.
            conf.connectionTimeout = 3000
            conf.socketTimeout = 3000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            // Without a key pair (a config not yet read) no client is built; updateOSSClient
            // builds it once the served config has been applied.
            if (OSSConfigManager.instance.accessKeyId == null) return@execute
            credentialProvider =
                OSSPlainTextAKSKCredentialProvider(
                    OSSConfigManager.instance.accessKeyId,
                    OSSConfigManager.instance.accessKeySecret
                )
            ossClient = OSSClient(application, OSSConfigManager.instance.endpoint,credentialProvider , conf)
        }
        // shutdown() lets the already queued setup task finish and then frees the thread; the
        // executor accepts no further work.
        executor.shutdown()
    }

    /**
     * Replaces the client with one built from OSSConfigManager's current key pair and endpoint,
     * reusing the context and conf that init stored.
     */
    fun updateOSSClient() {
        val id = OSSConfigManager.instance.accessKeyId
        val secret = OSSConfigManager.instance.accessKeySecret
        credentialProvider =
            OSSPlainTextAKSKCredentialProvider(
                id,
                secret
            )
        ossClient = OSSClient(
            context,
            OSSConfigManager.instance.endpoint,
            credentialProvider,
            conf
        )
    }

    /**
     * Starts one simple put per path. When metadata is given, only its first element is applied,
     * and it is applied to every request.
     */
    fun uploadFile(
        imgPathList: ArrayList<String>,
        ossListener: OnOSSListener<OSSFileEntity>,
        vararg metadata: ObjectMetadata
    ) {
        // Stops the previous batch and recycles its bitmaps before the new batch replaces ossFiles
        // and ossTasks.
        cancel()
        val filesList = arrayListOf<OSSFileEntity>()
        val curTime = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1. Month and day are appended without zero
        // padding, so January (index 0) adds the single digit 1 and day 7 adds just 7.
        val dateKey = StringBuilder().apply {
            append(curTime[Calendar.YEAR].toString())
            append((curTime[Calendar.MONTH] + 1).toString())
            append(curTime[Calendar.DAY_OF_MONTH].toString())
        }.toString()
        for (item in imgPathList) {
            // Each entity is built from the prefix-plus-date key and the local path.
            val fileKey = appPrefix + dateKey
            filesList.add(OSSFileEntity(fileKey, item))
        }
        ossFiles=filesList
        uploadCount = ossFiles.size
        // One callback object is shared by every task of the batch and is created with the batch
        // size.
        val onOSSCallback = OnOSSCallbackImpl(uploadCount, ossListener)
        for (item in ossFiles) {
            // A null task means no client existed, so this file is not tracked and no callback
            // fires for it.
            val createOSSTask = createOSSTask(item, onOSSCallback, *metadata)
            if (createOSSTask != null) {
                ossTasks.add(createOSSTask)
            }
        }
    }

    /**
     * The video is sent as a multipart upload and the thumbnail file by a simple put; both report
     * to one callback created with count 2.
     */
    fun uploadVideo(
        videoPath: String,
        videoThumbPath: String,
        ossListener: OnOSSListener<OSSFileEntity>,
        vararg metadata: ObjectMetadata
    ) {
        cancel()
        val filesList = arrayListOf<OSSFileEntity>()
        val curTime = Calendar.getInstance()
        val dateKey = StringBuilder().apply {
            append(curTime[Calendar.YEAR].toString())
            append((curTime[Calendar.MONTH] + 1).toString())
            append(curTime[Calendar.DAY_OF_MONTH].toString())
        }.toString()
        val video = OSSFileEntity(appPrefix + dateKey, videoPath)
        val thumb = OSSFileEntity(appPrefix + dateKey, videoThumbPath, OssFileType.VIDEO_THUMB)
        filesList.add(video)
        filesList.add(thumb)

        ossFiles=filesList
        uploadCount = ossFiles.size
        val onOSSCallback = OnOSSCallbackImpl(uploadCount, ossListener)
        // The video task is started before the thumbnail task, and both then run concurrently
        // within the client's request limit.
        uploadOssByMultipart(video, onOSSCallback, *metadata)?.let { ossTasks.add(it) }
        createOSSTask(thumb, onOSSCallback, *metadata)?.let { ossTasks.add(it) }
    }

    /**
     * The manager owns the thumbnail bitmap from here on. It is recycled when its upload ends, or
     * by the next upload call, through cancel(), if it has not been recycled yet.
     */
    fun uploadVideo(
        videoPath: String,
        videoThumbBitmap: Bitmap,
        ossListener: OnOSSListener<OSSFileEntity>,
        vararg metadata: ObjectMetadata
    ) {
        cancel()
        val filesList = arrayListOf<OSSFileEntity>()
        val curTime = Calendar.getInstance()
        val dateKey = StringBuilder().apply {
            append(curTime[Calendar.YEAR].toString())
            append((curTime[Calendar.MONTH] + 1).toString())
            append(curTime[Calendar.DAY_OF_MONTH].toString())
        }.toString()
        val video = OSSFileEntity(appPrefix + dateKey, videoPath)
        val thumb =
            OSSFileEntity(appPrefix + dateKey, videoThumbBitmap, OssFileType.VIDEO_THUMB)
        filesList.add(video)
        filesList.add(thumb)
        ossFiles=filesList
        uploadCount = ossFiles.size
        val onOSSCallback = OnOSSCallbackImpl(uploadCount, ossListener)
        val uploadOssByMultipart = uploadOssByMultipart(video, onOSSCallback, *metadata)
        if (uploadOssByMultipart != null) {
            ossTasks.add(uploadOssByMultipart)
        }
        // The thumbnail bitmap is compressed to PNG on the caller's thread before its request is
        // queued.
        val createBitmapOSSTask = createBitmapOSSTask(thumb, onOSSCallback, *metadata)
        if (createBitmapOSSTask != null) {
            ossTasks.add(createBitmapOSSTask)
        }
    }

    /**
     * Builds a put request from the entity's file path, forwards progress and completion to
     * listener, and on failure also logs through ossExceptionUpload. Returns null without sending
     * when ossClient is null.
     */
    private fun createOSSTask(
        model: OSSFileEntity,
        listener: OnOSSCallback,
        vararg metadatas: ObjectMetadata
    ): OSSAsyncTask<PutObjectResult>? {
        val fileKey = model.fileKey
        val putObjectRequest =
            PutObjectRequest(OSSConfigManager.instance.bucket, fileKey, model.filePath)
        if (metadatas.isNotEmpty()) {
            // Only the first metadata object is used; any further ones are ignored.
            putObjectRequest.metadata = metadatas[0]
        }
        putObjectRequest.progressCallback =
            OSSProgressCallback { _, currentSize, totalSize ->
                listener.onProgress(model, currentSize, totalSize)
            }
        return ossClient?.asyncPutObject(
            putObjectRequest,
            object :
                OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    listener.onComplete(result, model)
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // The listener is told first and the failure is logged afterwards;
                    // ossExceptionUpload catches its own errors, so logging cannot throw into this
                    // SDK callback.
                    listener.onFailure(request, model, clientException, serviceException)
                    ossExceptionUpload(
                        request,
                        clientException,
                        serviceException,
                        "createOSSTask"
                    )
                }


            }
        )
    }

    /**
     * Returns null without uploading when the entity has no bitmap or its bitmap is already
     * recycled, for example by cancel() from a later upload call.
     */
    private fun createBitmapOSSTask(
        model: OSSFileEntity,
        listener: OnOSSCallback,
        vararg metadatas: ObjectMetadata
    ): OSSAsyncTask<PutObjectResult>? {
        if (model.bitmap != null) {
            if (!model.bitmap!!.isRecycled) {
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 has no effect; the whole encoded
                // image is held in memory before it is sent.
                model.bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val dataByte = baos.toByteArray()
                val putObjectRequest =
                    PutObjectRequest(OSSConfigManager.instance.bucket, model.fileKey, dataByte)
                if (metadatas.isNotEmpty()) {
                    putObjectRequest.metadata = metadatas[0]
                }
                putObjectRequest.progressCallback =
                    OSSProgressCallback { _, currentSize, totalSize ->
                        listener.onProgress(model, currentSize, totalSize)
                    }
                return ossClient?.asyncPutObject(
                    putObjectRequest,
                    object :
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                            // The bitmap is recycled before the listener runs, so listeners must
                            // not draw or read model.bitmap in onComplete or onFailure.
                            if (model.bitmap != null && !model.bitmap!!.isRecycled) {
                                model.bitmap!!.recycle()
                            }
                            listener.onComplete(result, model)

                        }

                        override fun onFailure(
                            request: PutObjectRequest,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            if (model.bitmap != null && !model.bitmap!!.isRecycled) {
                                model.bitmap!!.recycle()
                            }

                            listener.onFailure(request, model, clientException, serviceException)
                            ossExceptionUpload(
                                request,
                                clientException,
                                serviceException,
                                "createBitmapOSSTask"
                            )
                        }
                    })
            }
        }
        return null
    }

    /**
     * Sends the entity's file in parts through asyncMultipartUpload and returns the task, or null
     * when ossClient is null.
     */
    private fun uploadOssByMultipart(
        model: OSSFileEntity,
        onOSSProgressListener: OnOSSCallback?,
        vararg metadatas: ObjectMetadata
    ): OSSAsyncTask<CompleteMultipartUploadResult>? {
        val request =
            MultipartUploadRequest<MultipartUploadRequest<*>>(
                OSSConfigManager.instance.bucket,
                model.fileKey,
                model.filePath
            )
        if (metadatas.isNotEmpty()) {
            request.metadata = metadatas[0]
        }
        // 1 * 1024 * 1024 = 1,048,576 bytes per part, so a 5.5 MiB video is split into six parts:
        // five full parts and one of 0.5 MiB.
        request.partSize = 1 * 1024 * 1024
        request.progressCallback =
            OSSProgressCallback { _, bytesWrite, totalWrite ->
                onOSSProgressListener?.onProgress(
                    model,
                    bytesWrite,
                    totalWrite
                )
            }
        // The listener is nullable here; with a null listener, a failure is still logged but
        // nothing else is reported.
        return ossClient?.asyncMultipartUpload(request,
            object :
                OSSCompletedCallback<MultipartUploadRequest<*>, CompleteMultipartUploadResult> {
                override fun onSuccess(
                    request: MultipartUploadRequest<*>,
                    result: CompleteMultipartUploadResult
                ) {
                    onOSSProgressListener?.onComplete(result, model)
                }

                override fun onFailure(
                    request: MultipartUploadRequest<*>,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    onOSSProgressListener?.onFailure(
                        request,
                        model,
                        clientException,
                        serviceException
                    )
                    ossExceptionUpload(
                        request,
                        clientException,
                        serviceException,
                        "uploadOssByMultipart"
                    )
                }
            })
    }

    /**
     * Cancels each tracked task, recycles any bitmap of the previous batch that is not yet
     * recycled, then empties both lists so the next batch starts from nothing.
     */
    private fun cancel() {
        if (ossTasks.isNotEmpty()) {
            for (task in ossTasks) {
                if (!task.isCanceled || !task.isCompleted) {
                    task.cancel()
                }
            }
        }
        for (item in ossFiles) {
            item.bitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
        }
        ossFiles.clear()
        ossTasks.clear()
    }
    /**
     * Builds and sends one business-native error log. Client and service details are added only
     * when the exception's message is non-null; when both are present, the service values are set
     * second and replace the client's message and keyword.
     */
    private fun ossExceptionUpload(request:OSSRequest,clientException: ClientException?, serviceException: ServiceException?,method:String) {
        //自定义oss异常上报
        try {
            val builder =
                AliLogStore.Builder()
                    .setLogType("business-native")

            if (clientException?.message != null) {
                builder.setErrorMsg(clientException.message)
                builder.setKeyword("ReportException-OSS-Client")
            }

            if (serviceException?.message != null) {
                builder.setErrorMsg(serviceException.message)
                builder.setHttpCode(serviceException.statusCode.toString())
                builder.setErrorCode(serviceException.errorCode)
                builder.setKeyword("OSSException-OSS-Service")
            }
            // Request-specific fields are added only for put and multipart requests; any other
            // OSSRequest gets just the config fields.
            val map = HashMap<String, String>()
            if (request is PutObjectRequest){
                map["uploadFilePath"]=request.uploadFilePath
                map["objectKey"]=request.objectKey
                map["bucketName"]=request.bucketName
            }
            if (request is MultipartUploadRequest<*>){
                map["uploadFilePath"]=request.uploadFilePath
                map["objectKey"]=request.objectKey
                map["bucketName"]=request.bucketName
            }
            // Null config values become empty strings, so the map never holds nulls.
            map["accessKeyId"]=OSSConfigManager.instance.accessKeyId ?: ""
            map["endpoint"]=OSSConfigManager.instance.endpoint ?: ""
            builder.setOther(map)
            builder.setMethod(method)
            builder.setRequestHost(OSSConfigManager.instance.host)
            builder.build().e()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Maps the app's package name to an object-key folder; a null context or any unlisted package
     * falls back to the module folder.
     */
    private fun getPrefix(context: Application?):String{
        return when(context?.packageName){
            "com.allanex.abm"-> { "resource_android/dt/" }
            "com.bravolin.app"-> { "resource_android/danchuang/" }
            "com.dt.abm"-> { "resource_android/abm/" }
            else-> { "resource_android/module/" }

        }
    }
}
