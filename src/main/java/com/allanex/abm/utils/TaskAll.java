/*
 * Saves a list of images from their URLs into an app-named folder on external storage as a
 * background task. doInBackground walks the list and downloads each image with saveBitmapFile,
 * which blocks on a latch until the download reports back and leaves the outcome in the shared
 * savedFile field. Progress goes out as a key, a position and a total, which onProgressUpdate
 * turns into a counter in the progress dialog. When the task finishes, the dialog closes; if any
 * file was saved, the listener gets the files and a success toast may follow.
 */
package com.allanex.abm.utils;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalverix.library.framework.utils.DialogHelper;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.model.ImageList;
import com.dt.base.FileDownloadHelper;
import com.dt.base.log.CommonLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskAll extends AsyncTask<Object, Integer, List<File>> {

    /**
     * Marks a per-image update in the first progress value; onProgressUpdate ignores any other
     * key.
     */
    private static final int LOADING_VALUE = 2;
    private OnDownloadListener onDownloadListener;
    /**
     * Written by the worker thread and by the download callbacks, so volatile lets each side see
     * the other's last write; null after a download means that image failed.
     */
    private volatile File savedFile;
    /**
     * When false, neither the progress dialog nor the success toast is shown; the listener still
     * runs.
     */
    private boolean showSaveHint = true;

    public TaskAll setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public TaskAll setShowSaveHint(boolean showSaveHint) {
        this.showSaveHint = showSaveHint;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showSaveHint) {
            DialogHelper.showProgressDialog("正在保存...");
        }
    }

    @Override
    protected List<File> doInBackground(Object... params) {
        List<File> fileList = new ArrayList<>();
        // No arguments gives an empty list, which onPostExecute treats as nothing saved.
        if (params.clone().length == 0) {
            return fileList;
        }
        // The first argument must be an ArrayList, and its items are read as ImageList.
        ArrayList<ImageList> list = (ArrayList<ImageList>) params[0];
        if (list.isEmpty()) {
            return fileList;
        }
        int size = list.size();
        // Walks from the last item to the first, but the shown count runs upward: with 3 items,
        // index 2 reports 1/3 and index 0 reports 3/3.
        for (int i = list.size() - 1; i >= 0; i--) {
            String path = list.get(i).getImg_url();
            if (!TextUtils.isEmpty(path)) {
                publishProgress(LOADING_VALUE, (size - i), size);
                // Cleared so that only this image's result is read after the call returns.
                savedFile = null;
                saveBitmapFile(list.get(i).getImg_url(), i);
                if (savedFile != null) {
                    fileList.add(savedFile);
                }
            }
        }
        return fileList;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int key = values[0];
        if (key == LOADING_VALUE) {
            int position = values[1];
            int total = values[2];
            String str = "";
            // A single image shows no counter, only the plain saving text.
            if (total > 1) {
                str = position + "/" + total;
            }
            if (showSaveHint) {
                DialogHelper.showProgressDialog("正在保存" + str + "...");
            }
        }
    }

    @Override
    protected void onPostExecute(List<File> files) {
        super.onPostExecute(files);
        DialogHelper.dismissDialog();
        // If nothing was saved, neither the listener nor the success toast runs, but the dialog
        // has already been dismissed.
        if (files == null || files.isEmpty()) {
            return;
        }
        if (onDownloadListener != null) {
            onDownloadListener.execute(files);
        }
        if (showSaveHint) {
            // AsyncTask runs onPostExecute on the UI thread, so this is the usual branch; the
            // other branch posts the toast there.
            if (SDViewUtil.isUIThread()) {
                DialogHelper.showCompleteToast("保存成功");
            } else {
                SDHandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showCompleteToast("保存成功");
                    }
                });
            }
        }
    }

    public void saveBitmapFile(String img_url, int index) {
        if (TextUtils.isEmpty(img_url)) {
            return;
        }
        File fileDir = null;
        // When no external storage directory is returned, fileDir stays null and new File treats
        // the file name as a relative path.
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            fileDir = new File(file, DataTreeApplication.getInstance().getResources().getString(R.string.app_name));
            fileDir.mkdirs();
        }
        // The file name is the current time in milliseconds and the image's place in the list, so
        // images saved in the same millisecond keep their own files.
        File file1 = new File(fileDir, System.currentTimeMillis() + "_" + index + ".jpg");
        // Set before the download so that onError can clear it; a completed download leaves it
        // set.
        savedFile = file1;
        // A single count, so whichever of onCompleted or onError fires first releases the waiting
        // worker thread.
        final CountDownLatch done = new CountDownLatch(1);
        FileDownloadHelper.downloadFileToPath(img_url, file1.getAbsolutePath(), new FileDownloadHelper.OnDownLoadListener() {
            @Override
            public void onStart() {
                CommonLog.i("-----json-->", "getJSBundle-onStart");
            }

            @Override
            public void onProgress(float percent, int downloadSize, int fileSize) {
                CommonLog.i("-----json-->", "getJSBundle-onLoading");
            }

            @Override
            public void onCompleted(String filePath) {
                done.countDown();
            }

            @Override
            public void onError(int errorType, String errorMessage) {
                savedFile = null;
                done.countDown();
            }
        });
        // The download reports on the main thread; waiting here lets doInBackground see a failure.
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupted wait counts as a failure, and the interrupt flag is restored for the
            // caller.
            savedFile = null;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 获取保存图片的ContentValues
     */
    public static ContentValues getImageContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());//标题
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());//名称
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");//MimeType
        // DATE_TAKEN gets time in milliseconds; the modified and added dates get it in seconds.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);//拍摄时间
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time / 1000);//修改时间
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time / 1000);//添加时间
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);//旋转
        // From Android 11 (R) on, the path column is left out; older versions get the absolute
        // path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());//路径
        }
        // Read from disk when the method is called, so a missing file gives 0.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());//文件大小
        return values;
    }

    /**
     * Receives the saved files after the task ends, and only when at least one image was saved.
     */
    public interface OnDownloadListener {
        void execute(List<File> list);
    }
}
