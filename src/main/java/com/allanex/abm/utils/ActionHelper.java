/*
 * Static helpers that run media actions for a PermissionActivity and report results to a Weex
 * JSCallback. Image picking goes through a PhotoHandler built by initPhotoHandler. Camera and
 * album images are optionally watermarked, then given to an ImageFileCompresser whose listener
 * uploads the first compressed file through commitAvatar. Album videos skip compression and go to
 * confirmVideo. Both uploads post the stored user token and, when the response reports success,
 * invoke the callback with the returned id and URL. Saving images, videos and bitmaps first
 * requests write-storage permission, then hands off to TaskAll, to TaskVideo or to a direct JPEG
 * write.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.daldero.network.OkHttpHelper;
import com.daldero.network.listener.BaseCallBack;
import com.dalverix.library.framework.utils.DialogHelper;
import com.allanex.abm.R;
import com.allanex.abm.adapter.SDSimpleTextAdapter;
import com.allanex.abm.config.PermissionConfig;
import com.allanex.abm.model.BitmapBean;
import com.allanex.abm.model.ImageList;
import com.allanex.abm.model.VideoBean;
import com.allanex.abm.network.RequestModel;
import com.allanex.abm.views.dialog.SDDialogMenu;
import com.dt.base.framework.listener.OnActivityResultListener;
import com.dt.base.framework.permission.OnPermissionListener;
import com.dt.base.framework.permission.PermissionActivity;
import com.dt.base.log.CommonLog;
import com.dt.cache.sp.SPFactory;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ActionHelper {

    /**
     * Builds a handler tied to one compresser and one callback. Picker results reach the handler
     * only through the activity-result listener registered at the end, which forwards every result
     * to it.
     */
    private static PhotoHandler initPhotoHandler(final PermissionActivity activity, final boolean isIdentification, final JSCallback callback) {
        final PhotoHandler mPhotoHandler = new PhotoHandler(activity);
        final ImageFileCompresser mCompresser = getImageFileCompresser(activity, callback);

        mPhotoHandler.setListener(new PhotoHandler.PhotoHandlerListener() {
            @Override
            public void onResultFromCamera(File file) {
                if (file != null && file.exists()) {
                    if (isIdentification) {
                        //身份认证需求
                        file = SDImageUtil.waterMarkToBitmap(activity, file.getAbsolutePath());
                    }
                    // waterMarkToBitmap replaces the file, so existence is checked again. A null
                    // or missing result drops the photo without any toast.
                    if (file == null || !file.exists()) {
                        return;
                    }
                    // The compresser takes a list, but a single file is passed. This is why the
                    // compresser's onFinish uploads only element 0.
                    List<File> list = new ArrayList<File>();
                    list.add(file);
                    CommonLog.e("file:-->send", file.getAbsolutePath());
                    mCompresser.compressImageFile(list);
                }
            }

            @Override
            public void onResultFromAlbum(File file) {
                if (file != null && file.exists()) {
                    if (isIdentification) {
                        //身份认证需求
                        file = SDImageUtil.waterMarkToBitmap(activity, file.getAbsolutePath());
                    }
                    if (file == null || !file.exists()) {
                        return;
                    }
                    List<File> list = new ArrayList<File>();
                    list.add(file);
                    mCompresser.compressImageFile(list);
                }
            }

            @Override
            public void onResultVideoFromAlbum(File file) {
                // Videos are uploaded directly, with no compression and no watermark, even when
                // isIdentification is set.
                if (file != null && file.exists()) {
                    //上传视频
                    confirmVideo(file, callback, activity);
                }
            }

            @Override
            public void onFailure(String message) {
                // A picker failure shows its message as an error toast and never reaches the JS
                // callback.
                DialogHelper.showErrToast(message);
            }
        });
        activity.setOnActivityResultListener(new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mPhotoHandler.onActivityResult(requestCode, resultCode, data);
            }
        });

        return mPhotoHandler;
    }

    /**
     * The listener collects compressed files in nListFile. onStart shows the upload dialog, and
     * onFinish uploads the first collected file through commitAvatar, which later closes that
     * dialog.
     */
    private static ImageFileCompresser getImageFileCompresser(final Activity activity, final JSCallback callback) {
        ImageFileCompresser compresser = new ImageFileCompresser();
        compresser.setmListener(new ImageFileCompresser.ImageFileCompresserListener() {
            // Shared by onStart, onSuccess and onFinish of this one listener. It holds the files
            // compressed in the current run.
            private final List<File> nListFile = new ArrayList<File>();

            @Override
            public void onSuccess(File file) {
                CommonLog.e("file:-->", file.getAbsolutePath());
                nListFile.add(file);
            }

            @Override
            public void onFailure(String message) {
                // One file is compressed, so its failure ends the upload.
                if (!pageIsFinished(activity)) {
                    // The dialog is dismissed only while the activity is alive. An empty message
                    // shows no toast.
                    DialogHelper.dismissDialog();
                }
                if (!TextUtils.isEmpty(message)) {
                    DialogHelper.showErrToast(message);
                }
            }

            @Override
            public void onStart() {
                // The list is cleared first, whether or not the activity is alive, so a second run
                // on the same compresser starts empty.
                nListFile.clear();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    DialogHelper.showProgressDialog("正在上传...");
                }
            }

            @Override
            public void onFinish(int count) {
                // Needs at least one onSuccess before it; with an empty list, get(0) throws. The
                // count argument is not used.
                commitAvatar(nListFile.get(0),callback,activity);

            }
        });
        return compresser;
    }

    /**
     * Shows a bottom menu built from map, in the fixed order camera, album, save, with each entry
     * present only if its key is. The map's values become labels in list, while type keeps the
     * matching keys by position. Example: a map with only photoFile and save gives type
     * [photoFile, save], so tapping position 0 opens the album.
     */
    public static void takePhoto(final PermissionActivity activity, final Map<String, String> map, final String save_imageUrl, final boolean isIdentification, final JSCallback callback) {
        // The handler and its result listener are set up before the menu shows. They are in place
        // whichever entry is chosen, and even if none is.
        final PhotoHandler mPhotoHandler = initPhotoHandler(activity, isIdentification, callback);

        final SDDialogMenu menu = new SDDialogMenu(activity);
        final List<String> list = new ArrayList<>();
        final List<String> type = new ArrayList<>();
        if (map.containsKey("caram")) {
            list.add(map.get("caram"));
            type.add("caram");
        }
        if (map.containsKey("photoFile")) {
            list.add(map.get("photoFile"));
            type.add("photoFile");
        }
        if (map.containsKey("save")) {
            list.add(map.get("save"));
            type.add("save");
        }
        menu.setAdapter(new SDSimpleTextAdapter(list, activity));
        menu.setmListener(new SDDialogMenu.SDDialogMenuListener() {
            @Override
            public void onItemClick(View v, int position, SDDialogMenu dialog) {
                switch (type.get(position)) {
                    case "caram":
                        // The camera entry needs the CAMERA permission. A denial shows the camera
                        // permission dialog, and a cancel does nothing.
                        activity.requestPermissionCallback(PermissionConfig.GET_CAMERA, "android.permission.CAMERA",
                                new OnPermissionListener() {
                                    @Override
                                    public void onPermissionComplete(int requestCode) {
                                        mPhotoHandler.getPhotoFromCamera();
                                    }

                                    @Override
                                    public void onPermissionError(int requestCode) {
                                        PermissionDialogHelper.showCameraPermissionErrorDialog(activity, null);
                                    }

                                    @Override
                                    public void onPermissionCancel(int requestCode) {

                                    }
                                });
                        break;
                    case "photoFile":
                        // The album entry asks for write-storage permission before opening the
                        // picker.
                        activity.requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION, "android.permission.WRITE_EXTERNAL_STORAGE",
                                new OnPermissionListener() {
                                    @Override
                                    public void onPermissionComplete(int requestCode) {
                                        mPhotoHandler.getPhotoFromAlbum();
                                    }

                                    @Override
                                    public void onPermissionError(int requestCode) {
                                        PermissionDialogHelper.showFilePermissionErrorDialog(activity, null);
                                    }

                                    @Override
                                    public void onPermissionCancel(int requestCode) {

                                    }
                                });
                        break;
                    case "save":
                        // Saving needs save_imageUrl from the caller. An empty value shows a
                        // prompt and returns before any permission request.
                        if (TextUtils.isEmpty(save_imageUrl)) {
                            DialogHelper.showPromptToast("图片地址为空");
                            return;
                        }
                        // This local list shadows the menu's label list. It wraps the one URL for
                        // saveImg, which asks for storage permission itself.
                        List<String> list = new ArrayList<>();
                        list.add(save_imageUrl);
                        saveImg(activity, list);
                        break;
                }
            }

            @Override
            public void onCancelClick(View v, SDDialogMenu dialog) {

            }

            @Override
            public void onDismiss(SDDialogMenu dialog) {

            }
        });
        menu.showBottom();
    }


    private static void confirmVideo(final File file, final JSCallback callback, final PermissionActivity activity) {
        if (TextUtils.isEmpty(file.getAbsolutePath())) {
            DialogHelper.showPromptToast("压缩过程出问题");
            return;
        }
        RequestModel model = new RequestModel();
        model.put("token", SPFactory.createUserSP().getToken());
        model.put("filename", "videohead");
        model.setFileType("video/*");
        model.putFile("file", file);
        model.put("version", "3.7.0");
        OkHttpHelper.requestInterface_POST("upload_video", model, new BaseCallBack<VideoBean>() {
            @Override
            public void onStart(Request request) {
                // Videos bypass the compresser, so the upload dialog is opened here. commitAvatar
                // leaves its onStart empty because the compresser's onStart has already shown it.
                DialogHelper.showProgressDialog("正在上传...");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or error only closes the dialog. The JS callback is not
                // invoked, so the page receives no result.
                if (!pageIsFinished(activity)) {
                    DialogHelper.dismissDialog();
                }
            }

            @Override
            public void onSuccess(String response, VideoBean baseBean) {
                if (!pageIsFinished(activity)) {
                    DialogHelper.dismissDialog();
                }
                // The dialog closes on any parsed response. A response not marked as success also
                // leaves the callback uninvoked.
                if (baseBean.isSuccess() && callback != null) {
                    Map<String, String> map = new HashMap();
                    // The numeric id becomes a string through + "" because the map holds only
                    // strings.
                    map.put("id", baseBean.getData().getId() + "");
                    map.put("url", baseBean.getData().getFileUrl());
                    map.put("video_by", baseBean.getData().getVideo_bg_img());
                    callback.invoke(map);
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (!pageIsFinished(activity)) {
                    DialogHelper.dismissDialog();
                }
            }
        });
    }

    /**
     * Same upload flow as confirmVideo, but to upload_img. It sets no file type, opens no dialog
     * in onStart and returns only id and url.
     */
    private static void commitAvatar(final File file, final JSCallback callback, final Activity activity) {
        if (TextUtils.isEmpty(file.getAbsolutePath())) {
            DialogHelper.showPromptToast("压缩过程出问题");
            return;
        }
        RequestModel model = new RequestModel();
        model.put("token", SPFactory.createUserSP().getToken());
        model.put("filename", "imagehead");
        model.putFile("file", file);
        model.put("version", "3.7.0");
        OkHttpHelper.requestInterface_POST("upload_img", model, new BaseCallBack<BitmapBean>() {
            @Override
            public void onStart(Request request) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (!pageIsFinished(activity)) {
                    DialogHelper.dismissDialog();
                }
            }

            @Override
            public void onSuccess(String response, BitmapBean baseBean) {
                if (!pageIsFinished(activity)) {
                    DialogHelper.dismissDialog();
                }
                if (baseBean.isSuccess() && callback != null) {
                    Map<String, String> map = new HashMap();
                    map.put("id", baseBean.getData().getId() + "");
                    map.put("url", baseBean.getData().getFileUrl());
                    callback.invoke(map);
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (!pageIsFinished(activity)) {
                    DialogHelper.dismissDialog();
                }
            }
        });
    }

    /**
     * Builds a handler without watermarking. Once write-storage permission is granted, it opens
     * the video picker, and the chosen video reaches confirmVideo through onResultVideoFromAlbum.
     */
    public static void uploadVideo(final PermissionActivity activity, final JSCallback callback) {
        final PhotoHandler mPhotoHandler = initPhotoHandler(activity, false, callback);
        activity.requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION, "android.permission.WRITE_EXTERNAL_STORAGE",
                new OnPermissionListener() {
                    @Override
                    public void onPermissionComplete(int requestCode) {
                        mPhotoHandler.getVideoFromAlbum();
                    }

                    @Override
                    public void onPermissionError(int requestCode) {
                        PermissionDialogHelper.showFilePermissionErrorDialog(activity, null);
                    }

                    @Override
                    public void onPermissionCancel(int requestCode) {

                    }
                });
    }

    /**
     * Wraps each URL in an ImageList and runs a new TaskAll once permission is granted. Unlike
     * saveImageList, it opens no waiting dialog and sets no listener or save hint.
     */
    public static void saveImg(final PermissionActivity activity, final List<String> url) {
        activity.requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new OnPermissionListener() {
                    @Override
                    public void onPermissionComplete(int requestCode) {
                        List<ImageList> list = new ArrayList<>();
                        for (int i = 0; i < url.size(); i++) {
                            ImageList imageBean = new ImageList();
                            imageBean.setImg_url(url.get(i));
                            list.add(imageBean);
                        }
                        new TaskAll().execute(list);
                    }

                    @Override
                    public void onPermissionError(int requestCode) {
                        PermissionDialogHelper.showFilePermissionErrorDialog(activity, null);
                    }

                    @Override
                    public void onPermissionCancel(int requestCode) {

                    }
                });
    }


    public static void saveImageList(final PermissionActivity activity, final List<ImageList> list) {
        // Defaults to no download listener and showHint true, so the waiting dialog and the save
        // hint are both on.
        saveImageList(activity, list, null, true);
    }


    public static void saveImg(PermissionActivity activity, String s) {

    }

    public static void saveImageList(final PermissionActivity activity, final List<ImageList> list,
                                     final TaskAll.OnDownloadListener onDownloadListener,final boolean showHint) {
        activity.requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new OnPermissionListener() {
                    @Override
                    public void onPermissionComplete(int requestCode) {
                        // The waiting dialog opens before TaskAll starts. The same flag tells
                        // TaskAll whether to show its save hint, so with false both stay off.
                        if (showHint) {
                            DialogHelper.showProgressDialog("请稍候...");
                        }
                        new TaskAll().setOnDownloadListener(onDownloadListener)
                                .setShowSaveHint(showHint)
                                .execute(list);
                    }

                    @Override
                    public void onPermissionError(int requestCode) {
                        PermissionDialogHelper.showFilePermissionErrorDialog(activity, null);
                    }

                    @Override
                    public void onPermissionCancel(int requestCode) {

                    }
                });
    }


    public static void saveVideo(final PermissionActivity activity,final String name,final String videoUrl) {
        // An empty URL returns before any permission request. Otherwise TaskVideo.downVideo
        // receives the name and URL once permission is granted.
        if (TextUtils.isEmpty(videoUrl)){
            return;
        }
        activity.requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new OnPermissionListener() {
                    @Override
                    public void onPermissionComplete(int requestCode) {
                        TaskVideo.downVideo(name,videoUrl);
                    }

                    @Override
                    public void onPermissionError(int requestCode) {
                        PermissionDialogHelper.showFilePermissionErrorDialog(activity, null);
                    }

                    @Override
                    public void onPermissionCancel(int requestCode) {

                    }
                });
    }


    /**
     * Saves the bitmap as a JPEG into the app's gallery folder, as TaskAll saves images, and
     * indexes it in the media store.
     */
    public static void saveBitmap(final PermissionActivity activity, final Bitmap bitmap) {
        if (bitmap == null)
            return;
        activity.requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new OnPermissionListener() {
                    @Override
                    public void onPermissionComplete(int requestCode) {
                        // The folder under external storage is named after the app name string.
                        // The result of mkdirs is not checked, so a folder that cannot be made
                        // surfaces as an IOException when the stream opens.
                        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
                        dir.mkdirs();
                        // One millisecond value both names the file and goes into the media store
                        // values, so the two stay in step.
                        long time = System.currentTimeMillis();
                        File file = new File(dir, time + ".jpg");
                        // Try-with-resources closes the stream before the media store insert
                        // below. The indexed file is therefore fully written at quality 100.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showErrToast("保存失败");
                            // On failure, the return skips the media store insert and the success
                            // toast.
                            return;
                        }
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TaskAll.getImageContentValues(file, time));
                        DialogHelper.showCompleteToast("保存成功");
                    }

                    @Override
                    public void onPermissionError(int requestCode) {
                        PermissionDialogHelper.showFilePermissionErrorDialog(activity, null);
                    }

                    @Override
                    public void onPermissionCancel(int requestCode) {

                    }
                });
    }

    /**
     * A null activity counts as finished, so callers skip dismissing the dialog when there is no
     * activity.
     */
    private static boolean pageIsFinished(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }

}
