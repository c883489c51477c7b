/*
 * Launches the camera or a picker through the base class's startActivityForResult with three fixed
 * request codes, and sends matching results to one PhotoHandlerListener. For the camera it creates
 * the target file first, in a takephoto folder under the external cache (or the internal cache
 * when there is none), and shares it through a FileProvider uri. For album picks it turns the
 * returned uri into a local file. Results other than RESULT_OK are ignored, and so are all results
 * while no listener is set.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera, or picks a photo or a video from the album, and hands the
 * resulting file to the listener. The host passes its onActivityResult on.
 */
public class PhotoHandler extends OnActivityResultHandler {

    /**
     * The codes tell this handler's three launches apart in onActivityResult; any other code
     * reaches the default case and is ignored.
     */
    public static final int REQUEST_CODE_CAMERA = 16542;
    public static final int REQUEST_CODE_ALBUM = 16543;
    public static final int REQUEST_CODE_VIDEO = 16544;

    private PhotoHandlerListener mListener;
    /**
     * Set before the camera starts and read when its result arrives; only the latest camera
     * launch's file is kept.
     */
    private File mTakePhotoFile;

    public PhotoHandler(Activity activity) {
        super(activity);
    }

    public void setListener(PhotoHandlerListener listener) {
        this.mListener = listener;
    }

    public void getPhotoFromCamera() {
        File dir = getTakePhotoDir();
        // If the folder cannot be made, the listener gets a failure and the camera is not started.
        if (!dir.exists() && !dir.mkdirs()) {
            notifyFailure("无法创建照片文件");
            return;
        }
        // The millisecond timestamp in the name keeps each shot's file separate.
        mTakePhotoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as <package>.fileprovider whose paths
        // cover the takephoto folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mTakePhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the uri, so it can store the photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void getPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public void getVideoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled launch returns without telling the listener.
        if (resultCode != Activity.RESULT_OK || mListener == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // Passes the file chosen at launch; the result Intent is not read for the camera.
                mListener.onResultFromCamera(mTakePhotoFile);
                break;
            case REQUEST_CODE_ALBUM:
                // The suffix names the cache copy made for content uris.
                File photo = getFile(data, ".jpg");
                if (photo == null) {
                    notifyFailure("获取图片失败");
                } else {
                    mListener.onResultFromAlbum(photo);
                }
                break;
            case REQUEST_CODE_VIDEO:
                File video = getFile(data, ".mp4");
                if (video == null) {
                    notifyFailure("获取视频失败");
                } else {
                    mListener.onResultVideoFromAlbum(video);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the photos the camera took for this handler.
     */
    public void deleteTakePhotoFiles() {
        // Deletes only the files directly inside takephoto; a subfolder that is not empty stays,
        // and deletes that fail are ignored.
        File[] files = getTakePhotoDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File getTakePhotoDir() {
        File cache = mActivity.getExternalCacheDir();
        // Falls back to the internal cache when there is no external cache directory.
        return new File(cache != null ? cache : mActivity.getCacheDir(), "takephoto");
    }

    /**
     * The picked file: a file uri as it is, a content uri copied into the cache.
     */
    private File getFile(Intent data, String suffix) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file uri already names a local path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // A content uri has no usable path, so its stream is copied into a timestamped cache file
        // with the given suffix, e.g. pick_<millis>.mp4 for a video.
        File file = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + suffix);
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used by both the camera setup and the result handling; it does nothing while no listener is
     * set.
     */
    private void notifyFailure(String msg) {
        if (mListener != null) {
            mListener.onFailure(msg);
        }
    }

    public interface PhotoHandlerListener {
        void onResultFromCamera(File photoFile);

        void onResultFromAlbum(File photoFile);

        void onResultVideoFromAlbum(File videoFile);

        void onFailure(String msg);
    }
}
