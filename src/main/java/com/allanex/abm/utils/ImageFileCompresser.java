/*
 * Queues each file's path on one compressor aimed at the zipImage cache directory, then launches
 * it. Its listener forwards the start, each success and each error to the
 * ImageFileCompresserListener. The listener also counts finished and successful files against the
 * input count, so it knows when the batch is over.
 */
package com.allanex.abm.utils;

import android.content.Context;

import com.dt.base.common.CommonApplication;
import com.bravolin.luban.Luban;
import com.bravolin.luban.OnCompressListener;

import java.io.File;
import java.util.List;

/**
 * Compresses images (Luban, into the cache's zipImage folder) one by one and reports each
 * compressed file, then the count once all are done. Callbacks come on the main thread.
 */
public class ImageFileCompresser {

    private ImageFileCompresserListener mListener;

    public void setmListener(ImageFileCompresserListener listener) {
        this.mListener = listener;
    }

    public void compressImageFile(List<File> files) {
        // Null or empty input returns without any callback, not even onStart.
        if (files == null || files.isEmpty()) {
            return;
        }
        // Uses the application-wide context, not a caller's.
        Context context = CommonApplication.instance;
        Luban luban = Luban.with(context).setTargetDir(FileUtil.getCacheDirectory(context, "zipImage"));
        for (File file : files) {
            luban.load(file.getAbsolutePath());
        }
        // Captured so the counter knows when every queued file has reported back.
        final int total = files.size();
        luban.setCompressListener(new OnCompressListener() {
            // done counts successes and errors together; success counts successes only.
            private int done;
            private int success;

            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onSuccess(File file) {
                success++;
                // mListener is read at each callback, so clearing it stops any further reports.
                if (mListener != null) {
                    mListener.onSuccess(file);
                }
                finishOne();
            }

            @Override
            public void onError(Throwable e) {
                if (mListener != null) {
                    // The Throwable is dropped, and the listener gets only a fixed message.
                    mListener.onFailure("图片压缩失败");
                }
                finishOne();
            }

            // onFinish only follows at least one compressed file.
            private void finishOne() {
                // Example: three files with one error take done to 1, 2 and then 3; at 3, success
                // is 2, so onFinish(2) is called.
                if (++done == total && success > 0 && mListener != null) {
                    mListener.onFinish(success);
                }
            }
        }).launch();
    }

    public interface ImageFileCompresserListener {
        void onStart();

        void onSuccess(File file);

        void onFailure(String message);

        void onFinish(int count);
    }
}
