/*
 * Compresses a list of image files on a background pool and reports each result on the main
 * thread. with creates an instance, load queues paths and the other setters change options; call
 * them all before launch, because the background task reads these fields while it runs. launch
 * posts onStart, then calls compress for each path and posts onSuccess or onError for it. compress
 * either returns the source file or writes a downsampled copy to the target folder.
 */
package com.bravolin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：按采样率缩小并重新编码到目标目录，小于ignoreBy(KB)的图片与不满足filter的路径原样返回
 */
public class Luban {
    private static final int QUALITY = 60;
    private static final int SHORT_LIMIT = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    /**
     * Threshold in KB; with the default 100, files up to 102400 bytes are returned as they are.
     */
    private int ignoreSize = 100;
    private boolean focusAlpha;
    private String targetDir;
    private CompressionPredicate predicate;
    private OnCompressListener listener;
    /**
     * Bound to the main looper, so callbacks run on the main thread whatever thread called launch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 返回true的路径才压缩
     */
    public interface CompressionPredicate {
        boolean apply(String path);
    }

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /**
     * 不压缩的阈值，单位KB
     */
    public Luban ignoreBy(int size) {
        ignoreSize = size;
        return this;
    }

    /**
     * true：带透明通道的图片保留透明（PNG），其余按JPEG
     */
    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 在后台线程逐张压缩，回调在主线程
     */
    public void launch() {
        post(() -> listener.onStart());
        // Each path has its own try, so a failing image reports onError and the loop goes on with
        // the next path.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (String path : paths) {
                try {
                    File file = compress(path);
                    post(() -> listener.onSuccess(file));
                } catch (Throwable e) {
                    post(() -> listener.onError(e));
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // With no listener nothing is posted, but launch still compresses and writes every file.
        if (listener != null) {
            handler.post(runnable);
        }
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        // Returns the source when the filter rejects the path or the file is at most ignoreSize
        // KB; the long cast keeps the shift out of int overflow. A missing file has length 0, so
        // it also comes back as is.
        if (predicate != null && !predicate.apply(path)
                || source.length() <= ((long) ignoreSize << 10)) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels; sizes that are
        // not positive mean the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        // 采样率取2的幂，缩小后短边不低于SHORT_LIMIT
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a 3000x4000 image has short side 3000; 3000/2 = 1500 passes and 3000/4 = 750
        // fails, so sampleSize is 2 and the decode is about 1500x2000. A short side below 2560
        // keeps sampleSize 1.
        while (shortSide / (sampleSize * 2) >= SHORT_LIMIT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + path);
        }
        boolean png = focusAlpha && bitmap.hasAlpha();
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // Recycling in finally frees the pixels even when opening or writing the file throws.
            bitmap.recycle();
        }
        return target;
    }
}
