/*
 * Describes one file to upload. It holds a generated object key, the source as either a file path
 * or a bitmap, the pixel size, the progress and, once uploaded, the resulting URL. The
 * constructors work out the key and the size right away; progress and URL are filled in later by
 * the upload listener.
 */
package com.dalverix.library.obs.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.dalverix.library.obs.ObsFileType;

/**
 * 上传文件：对象名、本地路径（或缩略图）、宽高、进度与结果链接
 */
public class ObsFileEntity {
    private String fileKey;
    private String filePath;
    private String fileUrl;
    private Bitmap bitmap;
    /**
     * A fraction from 0 to 1, not a percentage.
     */
    private float progress;
    private int width;
    private int height;
    private ObsFileType fileType;

    public ObsFileEntity(String filePath, ObsFileType fileType, String prefix) {
        this.filePath = filePath;
        this.fileType = fileType;
        int dot = filePath.lastIndexOf('.');
        // The extension is kept only when the last dot comes after the last slash. For example,
        // "/a/b.jpg" gives ".jpg", while "/a.dir/b" gives "".
        String suffix = dot >= 0 && dot > filePath.lastIndexOf('/') ? filePath.substring(dot) : "";
        // The key is the prefix, whole seconds, a dash, the path's hash and the extension. For
        // example, prefix "p/", 12345678 ms and hash 42 give "p/12345-42.jpg". Two files with the
        // same path in the same second get the same key.
        fileKey = prefix + System.currentTimeMillis() / 1000 + "-" + filePath.hashCode() + suffix;
        // Video size comes from the media metadata. Images and thumbnails decode only the bounds.
        if (fileType == ObsFileType.VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally so the retriever is freed even when reading failed.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            //只读取宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // BitmapFactory reports -1 when it cannot read the file, so max turns that into 0.
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
    }

    /**
     * 缩略图按PNG上传
     */
    public ObsFileEntity(Bitmap bitmap, ObsFileType fileType, String prefix) {
        this.bitmap = bitmap;
        this.fileType = fileType;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // The bitmap's hash replaces the path hash, and the extension is always ".png".
        fileKey = prefix + System.currentTimeMillis() / 1000 + "-" + bitmap.hashCode() + ".png";
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata gives 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ObsFileType getFileType() {
        return fileType;
    }
}
