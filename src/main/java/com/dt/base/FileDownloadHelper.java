/*
 * Downloads a URL into a folder named after the app_name string under external storage, with a
 * subfolder picked from the file extension, and reports each stage through OnDownLoadListener.
 * init must run first, because building the folder name and the gallery registration both read the
 * stored context. The public downloadFile overloads derive the target path and hand off to the
 * private downloadFileToPath. That method starts a FileDownloader task whose callbacks forward
 * progress, pause and errors. When an image completes, it is added to the media store and scanned.
 * A null listener is accepted by every method.
 */
package com.dt.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 文件下载帮助类
 */
public class FileDownloadHelper {

    /**
     * These are codes for OnDownLoadListener.onError. DIR_NOT_FOUND is reported when either the
     * app folder or its type subfolder cannot be created.
     */
    public static final int DIR_NOT_FOUND = -2;
    public static final int DIR_NOT_CREATED = -3;
    /**
     * This code is sent from the paused callback, so a paused download ends in onError rather than
     * in a callback of its own.
     */
    public static final int DOWNLOAD_PAUSE = -4;
    public static final int DOWNLOAD_ERR = -1; // 下载错误

    /**
     * init sets this to the application context, so no activity is held. downloadFile reads it for
     * the folder name, and the completion callback reads it for the content resolver and the
     * scanner.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * An empty fileName makes downloadFile name the file after the URL's last segment.
     */
    public static void downloadFile(String url) {
        downloadFile(url, "");
    }

    public static void downloadFile(String url, OnDownLoadListener listener) {
        downloadFile(url, "", listener);
    }

    public static void downloadFile(String url, String fileName) {
        downloadFile(url, fileName, null);
    }

    /**
     * 下载文件
     *
     * @param url      文件的网络路径
     * @param listener 下载监听器
     */
    public static void downloadFile(String url, String fileName, OnDownLoadListener listener) {
        // onStart is sent here, so downloadFileToPath is later called with isNeedStart false and
        // the listener receives onStart only once.
        if (listener != null) {
            listener.onStart();
        }
        // Failures while building the path, such as a null url or an unset context, reach the
        // listener as DOWNLOAD_ERR with the exception's message.
        try {
            // For ".../pic.jpg": fUrl "pic.jpg", suffix "jpg", then fUrl "pic." with the dot kept.
            // For a last segment with no dot, fUrl is kept whole and the suffix is empty.
            String fUrl = url.substring(url.lastIndexOf("/") + 1);
            String fileSuffix = getFileSuffix(fUrl);
            fUrl = fUrl.contains(".") ? fUrl.substring(0, fUrl.lastIndexOf(".") + 1) : fUrl;
            // 获取手机外部存储目录
            File rootDir = Environment.getExternalStorageDirectory();
            // 新建一个存放文件的文件夹
            File appDir = new File(rootDir, sContext.getResources().getString(R.string.app_name));
            // A folder that already exists is reused. Only a failed mkdirs stops here, and it does
            // so before any task is created.
            if (!appDir.exists() && !appDir.mkdirs()) {
                if (listener != null) {
                    listener.onError(DIR_NOT_FOUND, "手机目录获取失败");
                }
                return;
            }

            File fileDir;
            // Matching is exact and case-sensitive, so "JPG" or "jpeg" fall through to the default
            // folder.
            switch (fileSuffix) {
                case "png":
                case "jpg":
                case "gif":
                    fileDir = new File(appDir, "图片");
                    break;
                case "mp4":
                case "3gp":
                case "avi":
                    fileDir = new File(appDir, "视频");
                    break;
                default:
                    fileDir = new File(appDir, "文件");
                    break;
            }
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                if (listener != null) {
                    listener.onError(DIR_NOT_FOUND, "手机目录获取失败");
                }
                return;
            }

            String filePath;
            // fUrl 含 "." 时已以 "." 结尾，直接拼接后缀
            File file = new File(fileDir, TextUtils.isEmpty(fileName) ? fUrl + fileSuffix : fileName);
            // For example, url ".../img/pic.jpg" with an empty fileName gives <app
            // folder>/图片/pic.jpg. A non-empty fileName is used as-is, while the subfolder still
            // follows the URL's suffix.
            filePath = file.getAbsolutePath();
            downloadFileToPath(url, filePath, listener, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(DOWNLOAD_ERR, e.getMessage());
            }
        }
    }

    /**
     * 文件连接下载
     */
    public static void downloadFileToPath(String url, String localPath, OnDownLoadListener listener) {
        // Unlike downloadFile, the caller picks the full path here, and onStart is sent from the
        // private overload.
        downloadFileToPath(url, localPath, listener, true);
    }

    /**
     * 文件连接下载
     */
    private static void downloadFileToPath(String url, String localPath, OnDownLoadListener listener, boolean isNeedStart) {
        if (listener != null && isNeedStart) {
            listener.onStart();
        }
        // FileDownloader must already be set up, as CommonApplication.initNetwork does. start()
        // hands the task to the library, and the listener callbacks below arrive later.
        FileDownloader.getImpl().create(url)
                .setPath(localPath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            // This gives a fraction from 0 to 1; for example, 512 of 2048 bytes
                            // gives 0.25. Float division does not throw, so a totalBytes of 0
                            // yields a non-finite value.
                            float progress = soFarBytes / (totalBytes * 1.0f);
                            listener.onProgress(progress, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (listener != null) {
                            // The listener hears of completion before the gallery work below runs.
                            listener.onCompleted(task.getTargetFilePath());
                        }
                        // The extension checks below are case-sensitive and, unlike the folder
                        // choice, they include "jpeg".
                        String fileName = task.getFilename();
                        // 如果下载的是图片，则需要通知相册更新
                        if (fileName.endsWith("jpeg") || fileName.endsWith("jpg") || fileName.endsWith("png") || fileName.endsWith("gif")) {
                            // 其次把文件插入到系统图库
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                ContentResolver resolver = sContext.getContentResolver();
                                ContentValues values = getImageContentValues(task.getFilename(), task.getPath(), task.getSmallFileSoFarBytes(),
                                        System.currentTimeMillis());
                                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            // 最后通知图库更新
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Passing null MIME types and a null callback lets the scanner
                                // infer the type and skip notifying anyone.
                                MediaScannerConnection.scanFile(sContext, new String[]{task.getPath()}, null, null);
                            } else {
                                sContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.getPath())));
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            listener.onError(DOWNLOAD_PAUSE, "下载暂停");
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (listener != null) {
                            listener.onError(DOWNLOAD_ERR, e.getMessage());
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Builds the MediaStore row for the downloaded file, with its path (DATA); only used below
     * Android 11, which refuses that column.
     */
    private static ContentValues getImageContentValues(String fileName, String filePath, long size, long curTime) {
        ContentValues mValues = new ContentValues();
        mValues.put(MediaStore.Images.Media.TITLE, fileName);
        mValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // png maps to image/png, gif maps to image/gif, and every other name, jpg and jpeg
        // included, maps to image/jpeg.
        mValues.put(MediaStore.Images.Media.MIME_TYPE, fileName.endsWith("png") ? "image/png" : fileName.endsWith("gif") ? "image/gif" : "image/jpeg");
        mValues.put(MediaStore.Images.Media.DATE_TAKEN, curTime);
        // DATE_TAKEN keeps milliseconds, while these two fields use seconds: a curTime of 5000
        // stores 5.
        mValues.put(MediaStore.Images.Media.DATE_MODIFIED, curTime / 1000);
        mValues.put(MediaStore.Images.Media.DATE_ADDED, curTime / 1000);
        mValues.put(MediaStore.Images.Media.ORIENTATION, 0);
        mValues.put(MediaStore.Images.Media.DATA, filePath);
        mValues.put(MediaStore.Images.Media.SIZE, size);
        return mValues;
    }

    /**
     * Trims the name, splits it on literal dots and returns the last piece. "a.tar.gz" gives "gz"
     * and ".cfg" gives "cfg". "name" and "name." both give "", because split drops trailing empty
     * pieces.
     */
    private static String getFileSuffix(String name) {
        String[] filePart = name.trim().split("\\.");
        if (filePart.length >= 2) {
            return filePart[filePart.length - 1];
        }
        return "";
    }

    /**
     * Callbacks run as onStart, then onProgress any number of times, then onCompleted or onError;
     * a pause also arrives as onError. onProgress receives the fraction plus the raw downloaded
     * and total bytes.
     */
    public interface OnDownLoadListener {
        void onStart();

        void onProgress(float progress, int download, int total);

        void onError(int code, String message);

        void onCompleted(String path);
    }

}
