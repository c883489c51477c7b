/*
 * Answers a web page's file chooser by starting the camera, the image picker or the video
 * recorder, then handing the result Uri to whichever WebView callback is set. The caller stores
 * the callback in a public field, calls showOptions or recordVideo, and must forward the
 * activity's onActivityResult here. Results with other request codes are ignored. One shared
 * instance keeps the callbacks and the camera output Uri between the launch and the result, so a
 * second launch before the result replaces the pending output Uri.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.allanex.abm.adapter.SDSimpleTextAdapter;
import com.allanex.abm.views.dialog.SDDialogMenu;

import java.io.File;
import java.util.Arrays;

/**
 * Answers a web page's file input: a photo from the camera or the album, or a recorded video.
 * The web view puts its callback in mUploadMessage (old WebView) or mUploadCallbackAboveL; the
 * activity passes its onActivityResult on, which answers the callback once.
 */
public class WebCameraHelper {

    /**
     * Request codes that mark this helper's results in onActivityResult; any other request the
     * activity starts must use different codes.
     */
    private static final int TYPE_CAMERA = 16551;
    private static final int TYPE_GALLERY = 16552;
    private static final int TYPE_VIDEO = 16553;

    private static final WebCameraHelper INSTANCE = new WebCameraHelper();

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * The content Uri the camera or recorder writes to; it becomes the answer for TYPE_CAMERA and
     * TYPE_VIDEO, because those results are read from here and not from the returned Intent.
     */
    private Uri mOutputUri;

    public static WebCameraHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A bottom menu: camera or album; cancelling answers the page with nothing.
     */
    public void showOptions(final Context context) {
        // The cast needs an Activity; any other Context throws ClassCastException.
        final Activity activity = (Activity) context;
        SDDialogMenu menu = new SDDialogMenu(activity);
        menu.setAdapter(new SDSimpleTextAdapter<>(Arrays.asList("拍照", "从相册选择"), activity));
        // A one-element array so the anonymous listener can change it; it lets onDismiss tell a
        // chosen row apart from closing the menu without one.
        final boolean[] picked = {false};
        menu.setmListener(new SDDialogMenu.SDDialogMenuListener() {
            @Override
            public void onItemClick(View v, int position, SDDialogMenu dialog) {
                picked[0] = true;
                if (position == 0) {
                    capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", TYPE_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, TYPE_GALLERY);
                }
            }

            @Override
            public void onCancelClick(View v, SDDialogMenu dialog) {
                // Cancel answers null first; the dismiss that follows finds both callbacks already
                // cleared, so the page is answered only once.
                answer(null);
            }

            @Override
            public void onDismiss(SDDialogMenu dialog) {
                // This covers the back key or a touch outside, where neither a row nor cancel was
                // chosen; after a row, the answer waits for onActivityResult.
                if (!picked[0]) {
                    answer(null);
                }
            }
        });
        menu.showBottom();
    }

    public void recordVideo(Context context) {
        capture((Activity) context, MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", TYPE_VIDEO);
    }

    private void capture(Activity activity, String action, String suffix, int requestCode) {
        // Uses the internal cache when there is no external cache directory; getUriForFile throws
        // IllegalArgumentException if the FileProvider paths do not cover the chosen directory.
        File cache = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp keeps the names of separate captures apart, as in
        // web_<millis>.jpg.
        File file = new File(cache, "web_" + System.currentTimeMillis() + suffix);
        mOutputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        // Lets the camera or recorder app write to a content Uri that it does not own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TYPE_CAMERA && requestCode != TYPE_GALLERY && requestCode != TYPE_VIDEO) {
            return;
        }
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            // The gallery returns the picked Uri in data, while the camera and recorder wrote to
            // mOutputUri. Any result other than RESULT_OK answers null, which tells the page that
            // nothing was chosen.
            uri = requestCode == TYPE_GALLERY ? (data == null ? null : data.getData()) : mOutputUri;
        }
        answer(uri);
    }

    private void answer(Uri uri) {
        if (mUploadCallbackAboveL != null) {
            // The newer callback takes an array; when nothing was picked it gets null rather than
            // an empty array.
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Each callback is cleared after its call so it is never answered twice; if both are
            // set, both receive the same Uri.
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }
}
