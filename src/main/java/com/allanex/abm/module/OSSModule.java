/*
 * Handles messages from Weex pages that ask the user to take or pick an image, optionally
 * watermark and compress it, and upload it to cloud storage, then sends the URL and size back
 * through the page's callback; it can also save a remote image to the device. doActionWithMessage
 * parses the message and, for the image topic, uploadImage builds a bottom menu of camera, album
 * and save actions, requesting permissions before each one. Picked files flow from PhotoHandler's
 * listener through compressImage to confirmFile, which uploads and replies. The last received
 * JSCallback is kept in a field and used by every later step, and onActivityResult must be
 * forwarded for PhotoHandler to deliver any result.
 */
package com.allanex.abm.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bravolin.luban.Luban;
import com.bravolin.luban.OnCompressListener;
import com.dalverix.library.cloud.bean.CloudFileBean;
import com.dalverix.library.cloud.callback.CloudCallBack;
import com.dalverix.library.cloud.enums.ValidPeriod;
import com.dalverix.library.cloud.manager.CloudTransManager;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.DialogHelper;
import com.allanex.abm.adapter.SDSimpleTextAdapter;
import com.allanex.abm.entity.WeexOSSUploadModel;
import com.allanex.abm.model.ImageList;
import com.allanex.abm.utils.FileUtil;
import com.allanex.abm.utils.PhotoHandler;
import com.allanex.abm.utils.SDImageUtil;
import com.allanex.abm.utils.TaskAll;
import com.allanex.abm.views.dialog.SDDialogConfirm;
import com.allanex.abm.views.dialog.SDDialogCustom;
import com.allanex.abm.views.dialog.SDDialogMenu;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OSSModule extends BaseMessageModule {

    /**
     * Single-permission names used with XXPermissions: the camera one gates capture, and the
     * storage one gates both album picking and saving.
     */
    private final String P_CAMERA = Manifest.permission.CAMERA;
    private final String P_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Created lazily on the first image request and then reused, so it stays bound to that first
     * Activity; its listener is replaced on every request.
     */
    private PhotoHandler mPhotoHandler;
    private SDDialogMenu menuDialog;
    /**
     * Callback from the most recent message; it is overwritten on each call, so asynchronous
     * upload results go to whichever page asked last.
     */
    private JSCallback jsCallback;
    /**
     * Kept so onActivityDestroy can cancel a save that is still running.
     */
    private AsyncTask<Object, Integer, List<File>> saveImageTask;

    @Override
    public void doActionWithMessage(String message, JSCallback callback) {
        // Stored before the guards below, so even a message that is later ignored replaces the
        // previous callback.
        jsCallback = callback;
        try {
            if (mWXSDKInstance == null) {
                return;
            }
            Context context = mWXSDKInstance.getContext();
            // Dialogs and permission requests need an Activity; any other context ends the call
            // silently with no reply.
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            JSONObject messageJson = new JSONObject(message);
            String topic = messageJson.optString("topic", "");
            // Only the image topic does anything; video and unknown or missing topics fall through
            // without replying to the page.
            switch (topic) {
                case "image":
                    // A missing data field yields an empty string, which Gson turns into null, and
                    // uploadImage then returns without showing anything.
                    WeexOSSUploadModel data = new Gson().fromJson(messageJson.optString("data", ""), WeexOSSUploadModel.class);
                    uploadImage(activity, data);
                    break;
                case "video":
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the callback is never invoked.
            e.printStackTrace();
        }
    }

    private void uploadImage(Activity activity, final WeexOSSUploadModel data) {
        if (activity == null || activity.isFinishing() || data == null) {
            return;
        }
        if (mPhotoHandler == null) {
            createPhotoHandler(activity);
        }
        // Set on every call so the callbacks capture this request's data, notably
        // isIdentification.
        mPhotoHandler.setListener(new PhotoHandler.PhotoHandlerListener() {

            @Override
            public void onResultFromCamera(File photoFile) {
                if (photoFile != null && photoFile.exists()) {
                    // Watermarking happens before compression, so the uploaded file carries the
                    // mark; the returned File replaces the original reference.
                    if (data.isIdentification) {
                        photoFile = SDImageUtil.waterMarkToBitmap(activity, photoFile.getAbsolutePath());
                    }
                    compressImage(activity, photoFile);
                }
            }

            @Override
            public void onResultFromAlbum(File photoFile) {
                if (photoFile != null && photoFile.exists()) {
                    if (data.isIdentification) {
                        photoFile = SDImageUtil.waterMarkToBitmap(activity, photoFile.getAbsolutePath());
                    }
                    compressImage(activity, photoFile);
                }
            }

            @Override
            public void onResultVideoFromAlbum(File videoFile) {
                if (videoFile != null && videoFile.exists()) {
                    confirmFile(videoFile);
                }
            }

            @Override
            public void onFailure(String msg) {
                DialogHelper.showErrToast(msg);
            }
        });
        final WeexOSSUploadModel.Entity entity = data.titlesDict;
        // Without titlesDict no menu is shown, so the listener set above is never triggered by
        // this call.
        if (entity != null) {
            // The menu dialog is reused across calls; its adapter and listener are replaced below
            // each time.
            if (menuDialog == null) {
                menuDialog = new SDDialogMenu(activity);
            }
            // titles and type are parallel lists filled in a fixed order (camera, album, save),
            // skipping any action whose title is empty, so a clicked index maps to its action.
            // Example: caram empty with photoFile and save set gives two items, and index 0
            // resolves to photoFile.
            final List<String> titles = new ArrayList<>();
            final List<String> type = new ArrayList<>();
            if (!TextUtils.isEmpty(entity.caram)) {
                titles.add(entity.caram);
                type.add("camera");
            }
            if (!TextUtils.isEmpty(entity.photoFile)) {
                titles.add(entity.photoFile);
                type.add("photoFile");
            }
            if (!TextUtils.isEmpty(entity.save)) {
                titles.add(entity.save);
                type.add("save");
            }
            SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<>(titles, activity);
            menuDialog.setAdapter(adapter);
            menuDialog.setmListener(new SDDialogMenu.SDDialogMenuListener() {

                @Override
                public void onItemClick(View v, int index, SDDialogMenu dialog) {
                    if (null == activity) {
                        return;
                    }
                    String strType = type.get(index);
                    switch (strType) {
                        case "camera":
                            // Without the permission it is requested first and capture starts in
                            // the granted callback; otherwise capture starts at once in the else
                            // branch.
                            if (!XXPermissions.hasPermission(activity, P_CAMERA)) {
                                XXPermissions.with(activity)
                                        .permission(P_CAMERA)
                                        .request(new OnPermission() {
                                            @Override
                                            public void hasPermission(List<String> granted, boolean all) {
                                                // The all flag is not checked; only this one
                                                // permission was requested.
                                                mPhotoHandler.getPhotoFromCamera();
                                            }

                                            @Override
                                            public void noPermission(List<String> denied, boolean quick) {
                                                // The settings prompt appears only when quick is
                                                // true; any other denial ends silently.
                                                if (quick) {
                                                    showCameraPermission(activity);
                                                }
                                            }
                                        });
                            } else {
                                mPhotoHandler.getPhotoFromCamera();
                            }
                            break;
                        case "photoFile":
                            // Album picking uses the storage permission with the same request
                            // pattern as the camera branch.
                            if (!XXPermissions.hasPermission(activity, P_STORAGE)) {
                                XXPermissions.with(activity)
                                        .permission(P_STORAGE)
                                        .request(new OnPermission() {
                                            @Override
                                            public void hasPermission(List<String> granted, boolean all) {
                                                mPhotoHandler.getPhotoFromAlbum();
                                            }

                                            @Override
                                            public void noPermission(List<String> denied, boolean quick) {
                                                if (quick) {
                                                    showStoragePermission(activity);
                                                }
                                            }
                                        });
                            } else {
                                mPhotoHandler.getPhotoFromAlbum();
                            }
                            break;
                        case "save":
                            // An empty URL is rejected before any permission prompt.
                            if (TextUtils.isEmpty(data.save_imageUrl)) {
                                DialogHelper.showPromptToast("图片地址为空");
                                return;
                            }
                            if (!XXPermissions.hasPermission(activity, P_STORAGE)) {
                                XXPermissions.with(activity)
                                        .permission(P_STORAGE)
                                        .request(new OnPermission() {
                                            @Override
                                            public void hasPermission(List<String> granted, boolean all) {
                                                saveImg(data.save_imageUrl);
                                            }

                                            @Override
                                            public void noPermission(List<String> denied, boolean quick) {
                                                if (quick) {
                                                    showStoragePermission(activity);
                                                }
                                            }
                                        });
                            } else {
                                saveImg(data.save_imageUrl);
                            }
                            break;
                        default:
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
            // Shown even when every title was empty, in which case the menu has no items.
            menuDialog.showBottom();
        }
    }

    private void createPhotoHandler(Activity activity) {
        mPhotoHandler = new PhotoHandler(activity);
    }

    private void confirmFile(File imgFile) {
        // Guards the upload path for both video picks and compression output.
        if (imgFile == null || !imgFile.exists()) {
            DialogHelper.showErrToast("图片获取为空");
            return;
        }
        // The progress dialog is dismissed first thing in finish, whatever the outcome.
        DialogHelper.showProgressDialog("上传中...");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imgFile.getAbsolutePath());
        // Uploads a one-element list with permanent validity; the checks below compare the
        // returned list sizes with this single path.
        CloudTransManager.getInstance().uploadImages(paths, ValidPeriod.PERMANENT, new CloudCallBack() {
            @Override
            public void finish(List<CloudFileBean> successFile, List<CloudFileBean> failureFile) {
                DialogHelper.dismissDialog();
                // With no callback, the dialog is still dismissed but nothing is reported or
                // shown.
                if (jsCallback != null) {
                    // All-failed is checked before all-succeeded. Both replies set ok to true and
                    // carry the outcome in result: failed with error_msg, or success with the url.
                    // A mix or null lists only show a toast, and the page gets no reply.
                    if (failureFile != null && failureFile.size() == paths.size()) {
                        Map<String, Object> result = new HashMap<>();
                        Map<String, String> content = new HashMap<>();
                        content.put("error_msg", "上传失败");
                        result.put("data", content);
                        result.put("ok", true);
                        result.put("result", "failed");
                        jsCallback.invoke(result);
                    } else if (successFile != null && successFile.size() == paths.size()) {
                        // With one path, successFile holds exactly one entry here.
                        CloudFileBean fileBean = successFile.get(0);
                        Map<String, Object> result = new HashMap<>();
                        Map<String, String> content = new HashMap<>();
                        content.put("url", fileBean.getFileUrl());
                        // Width and height are sent as strings; for example, 1080 becomes "1080".
                        content.put("width", fileBean.getWidth() + "");
                        content.put("height", fileBean.getHeight() + "");
                        result.put("data", content);
                        result.put("ok", true);
                        result.put("result", "success");
                        jsCallback.invoke(result);
                    } else {
                        DialogHelper.showErrToast("上传图片失败");
                    }
                }
            }

            @Override
            public void progress(int percent) {
                // Do nothing
            }
        });
    }

    private void saveImg(String imgUrl) {
        // Wraps the URL as the single ImageList item for TaskAll, which runs with no download
        // listener and with the save hint enabled; the returned task is kept so it can be
        // cancelled.
        ImageList imageList = new ImageList();
        imageList.setImg_url(imgUrl);
        List<ImageList> lstImageFile = new ArrayList<>();
        lstImageFile.add(imageList);
        saveImageTask = new TaskAll()
                .setOnDownloadListener(null)
                .setShowSaveHint(true)
                .execute(lstImageFile);
    }

    private void showCameraPermission(final Activity activity) {
        // Explains the camera denial and, on confirm, opens this app's system settings page
        // through XXPermissions; cancel and dismiss do nothing.
        new SDDialogConfirm(activity)
                .setTextContent("您已禁止该应用使用拍照权限，需要开启？\n您可到\"ABM应用信息\">\"权限\"中配置权限")
                .setTextTitle("权限提示")
                .setTextConfirm("配置权限")
                .setmListener(new SDDialogCustom.SDDialogCustomListener() {

                    @Override
                    public void onDismiss(SDDialogCustom dialog) {
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        if (activity == null) {
                            return;
                        }
                        XXPermissions.startApplicationDetails(activity);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {
                    }

                })
                .show();
    }

    private void showStoragePermission(final Activity activity) {
        // Same dialog as showCameraPermission, with storage wording.
        new SDDialogConfirm(activity)
                .setTextContent("您已禁止该应用使用存储权限，需要开启？\n您可到\"ABM应用信息\">\"权限\"中配置权限")
                .setTextTitle("权限提示")
                .setTextConfirm("配置权限")
                .setmListener(new SDDialogCustom.SDDialogCustomListener() {

                    @Override
                    public void onDismiss(SDDialogCustom dialog) {
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        if (activity == null) {
                            return;
                        }
                        XXPermissions.startApplicationDetails(activity);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {
                    }

                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results arrive here; without this forwarding, PhotoHandler never calls
        // the listener set in uploadImage.
        if (mPhotoHandler != null) {
            mPhotoHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Cancelling with interrupt stops a pending save; the field is cleared so a later destroy
        // does not cancel it again.
        if (saveImageTask != null && !saveImageTask.isCancelled()) {
            saveImageTask.cancel(true);
            saveImageTask = null;
        }
        // Cancelled only if showing, so it is not left attached to a destroyed Activity.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.cancel();
        }
        // The callback is cleared only when a PhotoHandler exists, together with deleting any
        // photo files the handler captured.
        if (mPhotoHandler != null) {
            jsCallback = null;
            mPhotoHandler.deleteTakePhotoFiles();
        }
    }


    private void compressImage(Context context, final File srcFile) {
        // Missing or unreadable sources get a toast and no upload, so the page gets no reply in
        // that case.
        if (null == srcFile || !srcFile.exists() || !srcFile.canRead()) {
            DCToastUtils.show("文件不存在或者文件有误");
            return;
        }
        // ignoreBy receives 1024 * 3 / 2 = 1536, the size in KB below which Luban leaves an image
        // uncompressed. Alpha is kept, output goes to the zipImage cache directory, and the filter
        // keeps GIFs and empty paths out of compression.
        Luban.with(context)
                .load(srcFile.getAbsolutePath())
                .ignoreBy(1024 * 3 / 2)
                .setFocusAlpha(true)
                .setTargetDir(FileUtil.getCacheDirectory(context, "zipImage"))
                .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (null == context) {
                            return;
                        }
                        synchronized (this) {
                            confirmFile(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null == context) {
                            return;
                        }
                        confirmFile(srcFile);
                    }
                }).launch();
    }

}
