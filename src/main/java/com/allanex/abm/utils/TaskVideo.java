/*
 * Downloads a video into an app-named folder on external storage and shows percentage progress in
 * a dialog. When the download ends, it reports the result with a toast and registers the file with
 * the media store and the media scanner so galleries can list it. The file name is the app name
 * plus a suffix, which defaults to the current time in milliseconds.
 */
package com.allanex.abm.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalverix.library.framework.utils.DialogHelper;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.dt.base.FileDownloadHelper;

import java.io.File;

public class TaskVideo {

    public static void downVideo(String url) {
        // A millisecond suffix gives repeated downloads distinct names unless two start in the
        // same millisecond.
        downVideo(String.valueOf(System.currentTimeMillis()), url);
    }

    public static void downVideo(final String suffix, String url) {
        File fileDir = null;
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            fileDir = new File(file, DataTreeApplication.getInstance().getResources().getString(R.string.app_name) + "视频");
            fileDir.mkdirs();
        }
        // The suffix follows the app name with no separator; a null fileDir leaves a relative
        // path.
        File file1 = new File(fileDir, DataTreeApplication.getInstance().getResources().getString(R.string.app_name) + suffix + ".mp4");
        FileDownloadHelper.downloadFileToPath(url, file1.getAbsolutePath(), new FileDownloadHelper.OnDownLoadListener() {
            @Override
            public void onStart() {
                DialogHelper.showProgressDialog("正在保存0%");
            }

            @Override
            public void onProgress(float percent, int downloadSize, int fileSize) {
                // Widened to long before multiplying so large sizes don't overflow int: 30,000,000
                // of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50%, where int math would
                // wrap past 2,147,483,647.
                int progress = (int) ((long) downloadSize * 100 / fileSize);
                DialogHelper.showProgressDialog("正在保存" + progress + "%");
            }

            @Override
            public void onCompleted(String filePath) {
                DialogHelper.dismissDialog();
                SDToast.showToast("下载成功");
                // The file is inserted into the media store and also scanned; the scan method
                // depends on the API level.
                insertVideo(new File(filePath));
                if (Build.VERSION.SDK_INT >= 24) {//7.0以上 描媒体扫描
                    MediaScannerConnection.scanFile(DataTreeApplication.getInstance(), new String[]{filePath}, null, null);
                } else {
                    DataTreeApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                }
            }

            @Override
            public void onError(int errorType, String errorMessage) {
                DialogHelper.dismissDialog();
                SDToast.showToast("下载失败");
            }
        });
    }

    /**
     * 将Video文件插入到系统图库
     */
    public static Uri insertVideo(File file) {
        ContentResolver resolver = DataTreeApplication.getInstance().getContentResolver();
        ContentValues values = getVideoContentValues(DataTreeApplication.getInstance().getApplicationContext(), file, System.currentTimeMillis());
        // Returns the new row's URI, or null if the resolver rejects the insert.
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 获取保存视频的ContentValues
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());//标题
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());//名称
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");//MimeType
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);//拍摄时间
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);//修改时间
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);//添加时间
        // The path column is filled only before Android 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());//路径
        }
        // Read from disk at call time; since insertVideo runs after the download completes, the
        // size is the full file.
        values.put(MediaStore.Video.Media.SIZE, file.length());//文件大小
        return values;
    }

}
