/*
 * Uploads local image and video files, in-memory thumbnails and raw streams to an OBS bucket
 * through one ObsClient held by a process-wide singleton, each upload running on a
 * ThreadPoolManager worker. init must run before any upload: it builds the configuration and
 * client and fixes the object-key prefix, and updateObsClient later rebuilds the client from that
 * same configuration. The public upload methods check their input on the caller's thread, wrap
 * each file in an ObsFileEntity and pass it to one of three run*Up workers. The workers report
 * progress, success and failure to a shared ObsListener, and ObsException failures are also sent
 * to a remote log store.
 */
package com.dalverix.library.obs.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.dalverix.library.obs.ObsFileType;
import com.dalverix.library.obs.ObsHelper;
import com.dalverix.library.obs.config.ObsConfigManager;
import com.dalverix.library.obs.entity.ObsFileEntity;
import com.dalverix.library.obs.listener.ObsCallBack;
import com.dalverix.library.obs.listener.ObsListener;
import com.dalverix.library.obs.listener.ObsStreamCallBack;
import com.dalverix.library.obs.listener.impl.ObsListenerImpl;
import com.google.gson.Gson;
import com.obs.services.LogConfigurator;
import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.obs.services.exception.ObsException;
import com.obs.services.model.CompleteMultipartUploadResult;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ProgressListener;
import com.obs.services.model.ProgressStatus;
import com.obs.services.model.PutObjectRequest;
import com.obs.services.model.PutObjectResult;
import com.obs.services.model.UploadFileRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObsManager {
    private static final String TAG = "ObsManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ObsManager mSingleton = null;
    /**
     * Shared by every worker task and replaced as a whole by init and updateObsClient.
     */
    private ObsClient obsClient;
    private String appPrefix;
    /**
     * Kept after init so updateObsClient can reuse the timeouts and only change the endpoint.
     */
    private ObsConfiguration config;

    private ObsManager() {
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static ObsManager getInstance() {
        if (mSingleton == null) {
            synchronized (ObsManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ObsManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * The SDK log level stays at WARN, and its log is enabled only when open is true and ObsHelper
     * reports the permission as granted. Endpoint, key pair and bucket are all read from
     * ObsConfigManager, so it must be filled before this call for a client to exist.
     */
    public void init(final boolean open, Context context) {
        LogConfigurator.setLogLevel(LogConfigurator.WARN);
        if (open && ObsHelper.getInstance().checkPermission(context)) {
            LogConfigurator.enableLog();
        }
        //配置
        config = new ObsConfiguration();
        // 30 * 1000 gives 30000 ms, that is 30 seconds, for both socket reads and connection
        // setup.
        config.setSocketTimeout(30 * 1000);
        config.setConnectionTimeout(30 * 1000);
        config.setEndPoint(ObsConfigManager.getInstance().getEndpoint());
        // No client while the config has no endpoint yet: updateObsClient builds it once it has.
        obsClient = TextUtils.isEmpty(ObsConfigManager.getInstance().getEndpoint()) ? null
                : new ObsClient(ObsConfigManager.getInstance().getAccessKeyId(), ObsConfigManager.getInstance().getAccessKeySecret(), config);
        // The prefix is copied into each ObsFileEntity when an upload method is called, so a later
        // setAppPrefix affects only uploads started after it.
        appPrefix = ObsHelper.getInstance().getPrefix(context);
    }

    public String getHost() {
        return ObsConfigManager.getInstance().getHost();
    }

    /**
     * Relies on the config built by init, so calling it before init fails with a
     * NullPointerException on config. Unlike init, it builds a client even when the endpoint is
     * still empty.
     */
    public void updateObsClient() {
        config.setEndPoint(ObsConfigManager.getInstance().getEndpoint());
        obsClient = new ObsClient(ObsConfigManager.getInstance().getAccessKeyId(), ObsConfigManager.getInstance().getAccessKeySecret(), config);
    }

    /**
     * 设置包名前缀
     */
    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    /**
     * 检测所有的参数
     */
    private void nonCheckAll(Object obj) {
        // Non-string objects are only checked for null, while strings must also have nonzero
        // length: "" throws, but " " passes.
        if (obj == null || obj instanceof String && TextUtils.isEmpty((String) obj)) {
            throw new NullPointerException("obj can't be empty");
        }
    }

    /**
     * 关闭OBSClient
     */
    public void safeClose() {
        // init leaves the client null while no endpoint is configured, so there may be nothing to
        // close.
        if (obsClient == null) {
            return;
        }
        try {
            obsClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传流文件
     */
    public void uploadStream(String objKey, InputStream stream, ObsStreamCallBack callBack) {
        // Both checks throw on the caller's thread before any task is queued, so bad arguments
        // surface at once and not through the callback.
        nonCheckAll(objKey);
        nonCheckAll(stream);
        // The upload runs asynchronously and this method returns before the stream is read. The
        // worker closes the stream in its finally block, so the caller must not close or reuse it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bucket is read from ObsConfigManager when the task runs, not when
                    // uploadStream is called.
                    HeaderResponse response = obsClient.putObject(ObsConfigManager.getInstance().getBucket(), objKey, stream);
                    if (response != null) {
                        Log.d(TAG, "statusCode = " + response.getStatusCode() + ">>>requestId = " + response.getRequestId());
                        int statusCode = response.getStatusCode();
                        if (handleIsSuccess(statusCode) && callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }
                } catch (ObsException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure(e);
                    }
                } finally {
                    // Runs whether the upload succeeded or threw.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传图片多张
     *
     * @param filePaths 文件路径
     * @param callBack  回调
     * @param metadata  (可选项)可通过{@link ObjectMetadata}设置Content-MD5。
     */
    public void uploadImages(List<String> filePaths, ObsCallBack callBack, ObjectMetadata... metadata) {
        // A null or empty list returns silently without calling the callback.
        if (filePaths == null || filePaths.isEmpty()) {
            return;
        }
        //过滤不存在的文件
        List<String> filePath = new ArrayList<>();
        // Null paths and paths to missing files are dropped. For example, three paths with one
        // missing leave two uploads and a listener created for 2.
        for (String s : filePaths) {
            if (s != null && new File(s).exists()) {
                filePath.add(s);
            }
        }
        int size = filePath.size();
        // One listener is shared by all the image tasks and is given the count of files that
        // survived the filter. If none survive, it gets 0 and no task is started.
        ObsListener obsListener = new ObsListenerImpl(callBack, size);
        for (String s : filePath) {
            runImageUp(new ObsFileEntity(s, ObsFileType.IMAGE, appPrefix), obsListener, metadata);
        }
    }

    /**
     * 上传视频
     *
     * @param filePath      文件路径
     * @param imageFilePath 图片文件路径
     * @param callBack      回调
     * @param metadata      (可选项)可通过{@link ObjectMetadata}设置Content-MD5。
     */
    public void uploadVideo(String filePath, String imageFilePath, ObsCallBack callBack, ObjectMetadata... metadata) {
        nonCheckAll(filePath);
        nonCheckAll(imageFilePath);
        File file = new File(filePath);
        File imageFile = new File(imageFilePath);
        // If either the video or its cover image is missing, nothing is uploaded and the callback
        // is never called. Null or empty paths, by contrast, throw from nonCheckAll above.
        if (!file.exists() || !imageFile.exists()) {
            return;
        }
        ObsFileEntity obsFileEntity = new ObsFileEntity(filePath, ObsFileType.VIDEO, appPrefix);
        ObsFileEntity obsImageFileEntity = new ObsFileEntity(imageFilePath, ObsFileType.IMAGE, appPrefix);
        // The count of 2 matches the two tasks started below. They run concurrently, so the video
        // and the image may finish in either order.
        ObsListener obsListener = new ObsListenerImpl(callBack, 2);
        runVideoUp(obsFileEntity, obsListener, metadata);
        runImageUp(obsImageFileEntity, obsListener, metadata);
    }

    /**
     * 上传视频
     *
     * @param filePath 文件路径
     * @param bitmap   图片
     * @param callBack 回调
     * @param metadata (可选项)可通过{@link ObjectMetadata}设置Content-MD5。
     */
    public void uploadVideo(String filePath, Bitmap bitmap, ObsCallBack callBack, ObjectMetadata... metadata) {
        nonCheckAll(filePath);
        // Only a null bitmap is rejected here. A recycled one passes and is reported as a failure
        // by runBitmapUp.
        nonCheckAll(bitmap);
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        ObsFileEntity obsFileEntity = new ObsFileEntity(filePath, ObsFileType.VIDEO, appPrefix);
        // The bitmap is tagged VIDEO_THUMB, while the file-path overload tags its cover as IMAGE.
        ObsFileEntity obsImageFileEntity = new ObsFileEntity(bitmap, ObsFileType.VIDEO_THUMB, appPrefix);
        ObsListener obsListener = new ObsListenerImpl(callBack, 2);
        runVideoUp(obsFileEntity, obsListener, metadata);
        runBitmapUp(obsImageFileEntity, obsListener, metadata);
    }

    /**
     * 上传视频的缩略图
     *
     * @param obsFileEntity
     * @param obsListener
     * @param metadata      (可选项)可通过{@link ObjectMetadata}设置Content-MD5。
     */
    private void runBitmapUp(ObsFileEntity obsFileEntity, ObsListener obsListener, ObjectMetadata... metadata) {
        // Encodes the bitmap as PNG in memory and uploads the bytes with a single putObject call.
        // The bitmap is recycled when the task ends, whether the upload succeeded or not.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can release whatever was created
                // before a failure.
                Bitmap bitmap = null;
                ByteArrayOutputStream baos = null;
                InputStream bis = null;
                try {
                    bitmap = obsFileEntity.getBitmap();
                    // A recycled bitmap cannot be compressed, so it goes straight to the failure
                    // path instead of throwing inside compress.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        bis = new ByteArrayInputStream(baos.toByteArray());
                        PutObjectRequest request = new PutObjectRequest(ObsConfigManager.getInstance().getBucket(), obsFileEntity.getFileKey(), bis);
                        request.setProgressListener(new com.obs.services.model.ProgressListener() {
                            @Override
                            public void progressChanged(ProgressStatus status) {
                                loadProgress(obsListener, obsFileEntity, status);
                            }
                        });
                        // The content length comes from bis.available(), which for a fresh
                        // ByteArrayInputStream equals the full PNG byte count. When the caller
                        // passes metadata, the first ObjectMetadata object itself receives that
                        // length, and any further entries are ignored.
                        if (metadata != null && metadata.length > 0) {
                            ObjectMetadata objectMetadata = metadata[0];
                            objectMetadata.setContentLength((long) bis.available());
                            request.setMetadata(objectMetadata);
                        } else {
                            ObjectMetadata objectMetadata = new ObjectMetadata();
                            objectMetadata.setContentLength((long) bis.available());
                            request.setMetadata(objectMetadata);
                        }
                        // Success is reported only for a 2xx status, and the listener then
                        // receives the PutObjectResult.
                        PutObjectResult result = obsClient.putObject(request);
                        int statusCode = result.getStatusCode();
                        if (handleIsSuccess(statusCode)) {
                            loadSuccess(obsListener, result, obsFileEntity);
                        }
                    } else {
                        loadFailure(obsListener, new IllegalStateException("bitmap is null or recycled"), obsFileEntity);
                    }
                } catch (ObsException e) {
                    e.printStackTrace();
                    loadFailure(obsListener, e, obsFileEntity);
                    dealObsException(e, "runBitmapUp", obsFileEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailure(obsListener, e, obsFileEntity);
                } finally {
                    // Runs on every path, so after this task the bitmap held by the entity can no
                    // longer be drawn or reused.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param obsVideoEntity
     * @param metadata       (可选项)可通过{@link ObjectMetadata}设置Content-MD5。
     */
    private void runVideoUp(ObsFileEntity obsVideoEntity, ObsListener obsListener, ObjectMetadata... metadata) {
        // Uploads the video with the SDK's uploadFile, which sends it in parts. Metadata, if
        // given, applies to the whole object, and only its first element is used.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadFileRequest request = new UploadFileRequest(ObsConfigManager.getInstance().getBucket(), obsVideoEntity.getFileKey());
                    request.setUploadFile(obsVideoEntity.getFilePath());
                    if (metadata != null && metadata.length > 0) {
                        request.setObjectMetadata(metadata[0]);
                    }
                    request.setProgressListener(new com.obs.services.model.ProgressListener() {
                        @Override
                        public void progressChanged(ProgressStatus status) {
                            loadProgress(obsListener, obsVideoEntity, status);
                        }
                    });
                    request.setTaskNum(5);//设置并发上传的任务数
                    // 1 * 1024 * 1024 = 1048576 bytes, so a 12 MiB video is sent as 12 parts, with
                    // at most 5 of them in flight at once under the task count above.
                    request.setPartSize(1 * 1024 * 1024);//设置每块的大小
                    request.setEnableCheckpoint(true);//开启断点续传模式
                    CompleteMultipartUploadResult result = obsClient.uploadFile(request);
                    int statusCode = result.getStatusCode();
                    if (handleIsSuccess(statusCode)) {
                        loadSuccess(obsListener, result, obsVideoEntity);
                    }
                } catch (ObsException e) {
                    e.printStackTrace();
                    loadFailure(obsListener, e, obsVideoEntity);
                    dealObsException(e, "runVideoUp", obsVideoEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailure(obsListener, e, obsVideoEntity);
                }

            }
        });
    }

    /**
     * 上传文件
     *
     * @param obsImageEntity
     * @param metadata       (可选项)可通过{@link ObjectMetadata}设置Content-MD5。
     */
    private void runImageUp(ObsFileEntity obsImageEntity, ObsListener obsListener, ObjectMetadata... metadata) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads straight from the file path stored in the entity, and unlike
                    // runBitmapUp it sets no content length here.
                    PutObjectRequest request = new PutObjectRequest(ObsConfigManager.getInstance().getBucket(), obsImageEntity.getFileKey(), new File(obsImageEntity.getFilePath()));
                    if (metadata != null && metadata.length > 0) {
                        request.setMetadata(metadata[0]);
                    }
                    request.setProgressListener(new com.obs.services.model.ProgressListener() {
                        @Override
                        public void progressChanged(ProgressStatus status) {
                            loadProgress(obsListener, obsImageEntity, status);
                        }
                    });
                    PutObjectResult result = obsClient.putObject(request);
                    int statusCode = result.getStatusCode();
                    if (handleIsSuccess(statusCode)) {
                        loadSuccess(obsListener, result, obsImageEntity);
                    }
                } catch (ObsException e) {
                    // ObsException is caught before the generic handler so it is both reported to
                    // the listener and logged with its HTTP and server details. Other exceptions
                    // only reach the listener.
                    e.printStackTrace();
                    loadFailure(obsListener, e, obsImageEntity);
                    dealObsException(e, "runImageUp", obsImageEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailure(obsListener, e, obsImageEntity);
                }

            }
        });
    }


    /**
     * These three helpers accept a null listener, so worker code can call them without checks.
     * Each forwards the entity so the shared listener can tell which file an event belongs to.
     */
    private void loadFailure(ObsListener obsListener, Exception e, ObsFileEntity obsFileEntity) {
        if (obsListener != null) {
            obsListener.onFailure(e, obsFileEntity);
        }
    }

    private void loadSuccess(ObsListener obsListener, HeaderResponse result, ObsFileEntity obsFileEntity) {
        if (obsListener != null) {
            obsListener.onSuccess(result, obsFileEntity);
        }
    }

    private void loadProgress(ObsListener obsListener, ObsFileEntity obsImageFileEntity, ProgressStatus status) {
        if (obsListener != null) {
            obsListener.onProgress(obsImageFileEntity, status);
        }
    }


    /**
     * Gathers the HTTP status, server error code and message, request id and response headers from
     * the exception. It reports them through the log-store builder, tagged with the name of the
     * worker that failed.
     */
    private void dealObsException(ObsException e, String methodName, ObsFileEntity obsFileEntity) {
        if (e != null) {
            // 请求失败,相关信息
            // HTTP状态码
            int responseCode = e.getResponseCode();
            // HTTP状态码描述
            String responseStatus = e.getResponseStatus();
            // 服务端错误码
            String errorCode = e.getErrorCode();
            // 服务端错误描述信息
            String errorMessage = e.getErrorMessage();
            // requestId
            String errorRequestId = e.getErrorRequestId();
            // HTTP响应头信息
            Map<String, String> responseHeaders = e.getResponseHeaders();
            // 请求异常的message
            final String message = e.getMessage();
            StringBuilder exceptionMsg = new StringBuilder();
            exceptionMsg.append("[异常message:").append(message).append("]\n").append("[HTTP状态码：").append(responseCode).append("]\n").append("[HTTP响应状态:").append(responseStatus).append("]\n").append("[服务端错误码:").append(errorCode).append("]\n").append("[服务端错误描述:").append(errorMessage).append("]\n").append("[错误的requestId:").append(errorRequestId).append("]\n").append("[HTTP响应头信息:").append(new Gson().toJson(responseHeaders)).append("]");

            AliLogStore.Builder builder = new AliLogStore.Builder();
            builder.setRequestHost(ObsConfigManager.getInstance().getHost() == null ? "" : ObsConfigManager.getInstance().getHost());
            builder.setLogType("business-native");
            builder.setErrorMsg(errorMessage);
            builder.setErrorCode(errorCode);
            builder.setMethod(methodName);
            builder.setContent(message);
            builder.setKeyword("ReportException of OBS");
            // The response headers are turned into JSON with Gson so the map fits in a single
            // string field.
            builder.setHeader(new Gson().toJson(responseHeaders));
            builder.setHttpCode(String.valueOf(responseCode));
            HashMap<String, String> other = new HashMap<>();
            // The extra map ties the report to the file path and object key of the failed upload,
            // plus the key id and endpoint configured at that moment.
            other.put("uploadFilePath", obsFileEntity.getFilePath());
            other.put("objectKey", obsFileEntity.getFileKey());
            other.put("accessKeyId", ObsConfigManager.getInstance().getAccessKeyId());
            other.put("endpoint", ObsConfigManager.getInstance().getEndpoint());
            builder.setOther(other);
            // Called only after the extra map is attached, so the built record carries every field
            // set above.
            builder.build().e();
        }
    }

    /**
     * Treats any 2xx status as success: 200 and 204 pass, while 199 and 300 do not.
     */
    private boolean handleIsSuccess(int code) {
        return code >= 200 && code < 300;
    }
}
