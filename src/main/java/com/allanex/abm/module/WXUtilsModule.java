/*
 * Bridges calls from Weex JavaScript to native Android features: WeChat sharing through share
 * dialogs, saving images and videos, payment requests, a rendered QR-code card, cache handling,
 * status bar mode, account refresh and forced-logout dialogs. Most methods take a JSON string,
 * parse it into a map with fastjson (or Gson for typed beans), pick keys by name and pass them to
 * app helpers, then report back through a JSCallback map. The weexActivity field is filled from
 * the instance context by several methods and read by later calls and by mHandler, and jsCallback
 * is shared the same way. The static sdDialogQr is shared by every module instance and is cleared
 * in destroy(). Building a QR card runs createQr, which renders an off-screen layout and loads two
 * images with Glide, and then showQr, which shows the captured bitmap.
 */
package com.allanex.abm.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.dialog.OneBtnDialog;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.CopyTextUtil;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.utils.TANetWorkUtil;
import com.dalverix.sdk.wechat.sharekit.WXShareManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.config.PermissionConfig;
import com.allanex.abm.model.GoodsShareEntity;
import com.allanex.abm.model.ImageList;
import com.allanex.abm.model.InviteQrBean;
import com.allanex.abm.model.PayBean;
import com.allanex.abm.model.PayResult;
import com.allanex.abm.model.ShareActModel;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.ui.preview.PreviewActivity;
import com.allanex.abm.utils.ActionHelper;
import com.allanex.abm.utils.CacheUtils;
import com.allanex.abm.utils.CheckVersionUtils;
import com.allanex.abm.utils.PermissionDialogHelper;
import com.allanex.abm.utils.SDShareUtil;
import com.allanex.abm.utils.SDToast;
import com.allanex.abm.utils.SDViewUtil;
import com.allanex.abm.utils.StringUtils;
import com.allanex.abm.utils.TaskAll;
import com.allanex.abm.views.RoundImageView;
import com.allanex.abm.views.dialog.GoodsShareDialog;
import com.allanex.abm.views.dialog.SDDialogQr;
import com.allanex.abm.views.dialog.SDDialogShare;
import com.allanex.abm.weex.WXActivity;
import com.dt.base.FileDownloadHelper;
import com.dt.base.framework.permission.OnPermissionListener;
import com.dt.base.framework.permission.PermissionActivity;
import com.dt.base.log.CommonLog;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.user.UserSharedPreferences;
import com.dt.login.entity.UserInfoBean;
import com.dt.router.provider.IAccountProvider;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXUtilsModule extends WXSDKEngine.DestroyableModule {

    /**
     * sdk支付flag
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * oneBtnDialog
     */
    private OneBtnDialog oneBtnDialog = null;

    /**
     * oneBtnDialog
     */
    private OneBtnDialog oneBtnDialogMisMacth = null;

    /**
     * Parses data with Gson into a GoodsShareEntity and shows GoodsShareDialog from the bottom.
     * Any exception from parsing or building the dialog is printed and swallowed, so malformed
     * JSON simply shows nothing. The Activity cast runs before the try, so the instance context
     * must be an Activity.
     */
    @JSMethod(uiThread = true)
    public void getGoodsShareView(String data) {
        Gson gson = new Gson();
        Activity context = (Activity) mWXSDKInstance.getContext();
        try {
            GoodsShareEntity entity = gson.fromJson(data, GoodsShareEntity.class);
            GoodsShareDialog shareDialog = new GoodsShareDialog(context);
            shareDialog.setData(entity);
            shareDialog.showBottom(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads share_type, title, desc, webUrl, imageUrl and copy_item. For "invite_code" it also
     * needs invite_qr, itself a JSON string, which Gson turns into the InviteQrBean behind the
     * dialog's QR item. For "share_goods" it hands the list to SDShareUtil.shareWx instead. Other
     * types do nothing. share_type must be present, because equals is called on it.
     */
    @JSMethod(uiThread = true)
    public void getABMShareView(String data, final JSCallback callback) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String shareType = (String) options.get("share_type");
        String title = (String) options.get("title");
        String des = (String) options.get("desc");
        String webUrl = (String) options.get("webUrl");
        String imageUrl = (String) options.get("imageUrl");
        String copyText = (String) options.get("copy_item"); //复制内容
        // weexActivity is only overwritten when the context is a WXActivity; otherwise the value
        // stored by an earlier call on this module stays and is used below.
        if ((Activity) mWXSDKInstance.getContext() instanceof WXActivity)
            weexActivity = (WXActivity) mWXSDKInstance.getContext();
        if (weexActivity == null) {
            return;
        }
        //分享邀请码
        if (shareType.equals("invite_code")) {
            String inviteQr = (String) options.get("invite_qr");
            // An empty or missing invite_qr ends the call before any dialog appears, so JS gets no
            // callback on this path.
            if (TextUtils.isEmpty(inviteQr)) {
                return;
            }
            InviteQrBean inviteQrBean = new Gson().fromJson(inviteQr, InviteQrBean.class);
            shareWx(weexActivity, SDShareUtil.getShareInvite(webUrl, imageUrl, title, des, copyText), callback, inviteQrBean);
        } else if (shareType.equals("share_goods")) { //分享商品
            SDShareUtil.shareWx(weexActivity, SDShareUtil.getShareLv(webUrl, imageUrl, title, des, copyText), callback);
        }
    }

    /**
     * Works like getABMShareView but passes a null InviteQrBean for invite codes. Choosing the QR
     * item in that dialog reaches createQr with null, which returns at once.
     */
    @JSMethod(uiThread = true)
    public void share(String data, final JSCallback callback) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String shareType = (String) options.get("share_type");
        String title = (String) options.get("title");
        String des = (String) options.get("desc");
        String webUrl = (String) options.get("webUrl");
        String imageUrl = (String) options.get("imageUrl");
        String copyText = (String) options.get("copy_item"); //复制内容
        if ((Activity) mWXSDKInstance.getContext() instanceof WXActivity)
            weexActivity = (WXActivity) mWXSDKInstance.getContext();
        if (weexActivity == null) {
            return;
        }
        //分享邀请码
        if (shareType.equals("invite_code")) {
            shareWx(weexActivity, SDShareUtil.getShareInvite(webUrl, imageUrl, title, des, copyText), callback, null);
        } else if (shareType.equals("share_goods")) { //分享商品
            SDShareUtil.shareWx(weexActivity, SDShareUtil.getShareLv(webUrl, imageUrl, title, des, copyText), callback);
        }
    }

    /**
     * type is "image" or "video", and it is used in a String switch, so it must not be null. Files
     * are looked for in a folder under external storage named after app_name, with "视频" appended
     * for videos. A download is skipped when every expected file already exists with a non-zero
     * length. For images, nameList must have at least as many entries as urlList, because both are
     * read by the same index. For videos only the first entry of each list is used.
     */
    @JSMethod(uiThread = true)
    public void download(List<String> urlList, List<String> nameList, String type, String name, final JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof WXActivity)) {
            return;
        }
        WXActivity activity = (WXActivity) mWXSDKInstance.getContext();
        // These cases return silently, without a toast and without invoking the callback.
        if (activity == null || activity.isDeAttach() || urlList == null || urlList.size() <= 0) {
            return;
        }
        File rootFile = null;
        File file = null;
        //获取externalStorage根目录
        rootFile = Environment.getExternalStorageDirectory();
        boolean hasFile = false;
        switch (type) {
            case "image":
                //判断图片是否存在,检测同名文件
                if (rootFile != null) {
                    file = new File(rootFile, DataTreeApplication.getInstance().getResources().getString(R.string.app_name));

                }
                //判断文件是否存在,判断文年件大小
                if (file != null && file.exists()) {
                    hasFile = true;
                    // Example: name "g1" and nameList ["a","b"] check <root>/<app_name>/g1_a.jpg
                    // and g1_b.jpg. If either is missing or empty, hasFile ends false and the
                    // whole list is fetched again. The loop does not stop early.
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        String item = name + "_" + nameList.get(i);
                        File appFile = new File(file, item + ".jpg");
                        if (!appFile.exists() || appFile.length() <= 0) {
                            hasFile = false;
                        }
                    }
                } else {
                    hasFile = false;
                }
                // When everything is already saved, only the "已保存" toast is shown and the callback
                // is not invoked. JS hears back only from the download branch.
                if (hasFile) {
                    DialogHelper.showPromptToast("已保存");
                } else {
                    List<ImageList> imageLists = new ArrayList<>();
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        String item = nameList.get(i);
                        ImageList imageList = new ImageList();
                        imageList.setImg_url(url);
                        imageList.setName(name + "_" + item);
                        imageLists.add(imageList);
                    }
                    // The callback receives an empty string once saveImageList reports its file
                    // list; the content of that list is not checked.
                    ActionHelper.saveImageList(activity, imageLists, new TaskAll.OnDownloadListener() {
                        @Override
                        public void execute(List<File> fileList) {
                            if (callback != null) {
                                callback.invoke("");
                            }
                        }
                    }, true);
                }
                break;
            case "video":
                //判断视频是否存在,检测同名文件
                if (rootFile != null) {
                    file = new File(rootFile, DataTreeApplication.getInstance().getResources().getString(R.string.app_name) + "视频");
                }
                if (file != null && file.exists()) {
                    // The file checked is app_name + name + "_" + nameList[0] + ".mp4". For
                    // example, app_name "X", name "g1" and nameList ["v"] give "Xg1_v.mp4".
                    // saveVideo itself is passed only "g1_v" plus the first URL.
                    File appFile = new File(file, DataTreeApplication.getInstance().getResources().getString(R.string.app_name) + name + "_" + nameList.get(0) + ".mp4");
                    if (appFile.exists() && appFile.length() > 0) {
                        DialogHelper.showPromptToast("已保存");
                        // Returning here skips the callback, as in the image branch.
                        return;
                    } else {
                        ActionHelper.saveVideo(activity, name + "_" + nameList.get(0), urlList.get(0));
                    }
                } else {
                    ActionHelper.saveVideo(activity, name + "_" + nameList.get(0), urlList.get(0));
                }
                // Invoked as soon as saveVideo returns, without waiting on any download listener.
                if (callback != null) {
                    callback.invoke("");
                }
                break;
            default:
                // Unknown types get an error toast and no callback.
                DialogHelper.showErrToast("未识别的类型");
                break;
        }

    }

    /**
     * Declared off the UI thread. It forwards the callback to the WXActivity so that the activity
     * can push events to JS; any other context is ignored. The context must still be an Activity,
     * because of the cast.
     */
    @JSMethod(uiThread = false)
    public void eventListener(JSCallback callback) {
        Activity mContext = (Activity) mWXSDKInstance.getContext();
        if (mContext instanceof WXActivity) {
            ((WXActivity) mContext).eventListener(callback);
        }
    }

    /**
     * Returns when the activity is null or finishing, and shows a toast when url is empty.
     */
    @JSMethod(uiThread = true)
    public void showVideo(String url, JSCallback callback) {
        Activity topActivity = (Activity) mWXSDKInstance.getContext();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            SDToast.showToast("未获取到视频资源");
        }
    }

    /**
     * share_type "friend" passes scene 0 to setShareContent and "moments" passes scene 1.
     * setShareContent stores title, desc and webUrl on the WXShareManager singleton before the
     * Task is started with imageUrl, so the content has to be set first.
     */
    @JSMethod(uiThread = true)
    public void shareWx(String data, final JSCallback callback) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String shareType = (String) options.get("share_type");
        String title = (String) options.get("title");
        String des = (String) options.get("desc");
        String webUrl = (String) options.get("webUrl");
        String imageUrl = (String) options.get("imageUrl");
        String copyText = (String) options.get("copy_item"); //复制内容
        if ((Activity) mWXSDKInstance.getContext() instanceof WXActivity)
            weexActivity = (WXActivity) mWXSDKInstance.getContext();
        if (weexActivity == null) {
            return;
        }
        if (TextUtils.equals("friend", shareType)) {
            WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(),
                    0 , title, des, webUrl);
        } else if (TextUtils.equals("moments", shareType)) {
            WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(),
                    1 , title, des, webUrl);
        }

        // Without network only a toast is shown. The callback below still runs either way.
        if (TANetWorkUtil.isNetworkAvailable(weexActivity)) {
            WXShareManager.getInstance().new Task().execute(imageUrl);
        } else {
            DialogHelper.showPromptToast("网络不可用");
        }

        // The success map is sent right after the Task starts or the toast shows; it does not
        // report whether the share actually completed.
        if (callback != null) {
            Map<String, Object> callbackMap = new HashMap<>(2);
            callbackMap.put("result", "success");
            callback.invoke(callbackMap);
        }
    }

    /**
     * Like shareWx but always uses scene 0 and ignores share_type. The callback is invoked without
     * a null check, so JS must pass one.
     */
    @JSMethod(uiThread = true)
    public void shareWxFriends(String data, final JSCallback callback) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String shareType = (String) options.get("share_type");
        String title = (String) options.get("title");
        String des = (String) options.get("desc");
        String webUrl = (String) options.get("webUrl");
        String imageUrl = (String) options.get("imageUrl");
        String copyText = (String) options.get("copy_item"); //复制内容
        if ((Activity) mWXSDKInstance.getContext() instanceof WXActivity)
            weexActivity = (WXActivity) mWXSDKInstance.getContext();
        if (weexActivity == null) {
            return;
        }

        WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(),
                0 , title, des, webUrl);

        if (TANetWorkUtil.isNetworkAvailable(weexActivity)) {
            WXShareManager.getInstance().new Task().execute(imageUrl);
        } else {
            DialogHelper.showPromptToast("网络不可用");
        }

        Map<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("result", "success");
        callback.invoke(callbackMap);
    }

    /**
     * Does nothing for an empty list. Otherwise it shows a bottom share dialog whose item
     * positions are handled as follows: 0 copies copyText, 1 sends to scene 0, 2 sends to scene 1
     * and 3 builds the personal QR card from inviteQrBean. Any other position is ignored. Here
     * callback may be null, and it is checked before each invoke.
     */
    private static void shareWx(final Activity mActivity, List<ShareActModel> dataList, final JSCallback callback, final InviteQrBean inviteQrBean) {
        if (dataList.isEmpty()) {
            return;
        }
        SDDialogShare dialogShare = new SDDialogShare(mActivity, 3);
        dialogShare.setItems(dataList, mActivity).setTitle("使用邀请码注册 或 分享页面直接注册");
        dialogShare.setmListener(new SDDialogShare.SDDialogMenuListener() {
            @Override
            public void onItemClick(int position, String url, String imageUrl, String title, String desc, String copyText, SDDialogShare dialog) {
                switch (position) {
                    case 0: //复制
                        CopyTextUtil.copy(copyText, mActivity);
                        DialogHelper.showCompleteToast("复制成功");
                        break;
                    case 1://微信
                        WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(),
                                0 , title, desc, url);

                        // Same order as in shareWx: the content is stored on the singleton first
                        // and the image Task runs only when the network is available.
                        if (TANetWorkUtil.isNetworkAvailable(mActivity)) {
                            WXShareManager.getInstance().new Task().execute(imageUrl);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }

                        Map<String, Object> callbackMap = new HashMap<>(2);
                        callbackMap.put("result", "success");
                        if (callback != null) {
                            callback.invoke(callbackMap);
                        }

                        break;
                    case 2://朋友圈
                        WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(),
                                1 , title, desc, url);

                        if (TANetWorkUtil.isNetworkAvailable(mActivity)) {
                            WXShareManager.getInstance().new Task().execute(imageUrl);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }

                        Map<String, Object> callbackMap2 = new HashMap<>(2);
                        callbackMap2.put("result", "success");
                        if (callback != null) {
                            callback.invoke(callbackMap2);
                        }
                        break;
                    case 3://个人二维码
                        // With a null inviteQrBean, as passed by share(), createQr returns
                        // immediately and nothing is shown.
                        createQr(mActivity, inviteQrBean);
                        break;
                }
            }

            @Override
            public void onCancelClick(View v, SDDialogShare dialog) {
            }

            @Override
            public void onDismiss(SDDialogShare dialog) {
            }
        });
        dialogShare.showBottom();
    }

    //跳到登陆
    @JSMethod(uiThread = true)
    public void logoutAll() {
        // The dialog cannot be cancelled, so the only way out is the button, which cancels the
        // dialog and logs out through the IAccountProvider found by ARouter.
        if (mWXSDKInstance.getContext() == null) return;
        //判断是否存在对话框实例
        if (oneBtnDialog == null) {
            // The lock is the class object, shared by all instances, while the field it guards
            // belongs to one instance; the second null check avoids building the dialog twice.
            synchronized (WXUtilsModule.class) {
                if (oneBtnDialog == null) {
                    oneBtnDialog = DialogFactory.getOneBtnDialog(mWXSDKInstance.getContext());
                    oneBtnDialog.buildTitle("账号被修改").buildContent("当前帐号修改了登录信息，请重新登录").buildEnsureText("重新登录").buildCanCancel(false).setPositiveButton(new IDialogClick() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.cancel();
                            ARouter.getInstance().navigation(IAccountProvider.class).logout();
                        }
                    }).show();
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showDataPicker(final JSCallback callback) {
    }

    @JSMethod(uiThread = true)
    public void toWatchLive(String data) {
    }

    /**
     * Opens PreviewActivity with the images under the extra "image_data" and the start index under
     * "image_current", and PreviewActivity must read those same keys. imgList must not be null,
     * because addAll would throw.
     */
    @JSMethod(uiThread = true)
    public void showImageWatcher(List<String> imgList, int currentPos) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent(activity, PreviewActivity.class);
        // putStringArrayListExtra accepts only an ArrayList, so the List passed by Weex is copied
        // into one first.
        ArrayList<String> locallist = new ArrayList<>();
        locallist.addAll(imgList);
        intent.putStringArrayListExtra("image_data", locallist);
        intent.putExtra("image_current", currentPos);
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to apply to that
        // transition: the preview slides in with anim_preview_in while the current screen fades
        // out.
        activity.overridePendingTransition(R.anim.anim_preview_in, android.R.anim.fade_out);
    }

    /**
     * Takes the "image" list from the event map and saves it through ActionHelper. Only WXActivity
     * contexts are handled, and the cast to PermissionActivity relies on WXActivity being one.
     */
    @JSMethod(uiThread = true)
    public void saveImage(Map<String, Object> evevt) {
        List<String> img = (List<String>) evevt.get("image");

        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXActivity) {
            ActionHelper.saveImg((PermissionActivity) context, img);
        }
    }

    /**
     * The "type" value must be a JSON string, because of the String cast; a numeric JSON value
     * throws a ClassCastException. StringUtils.toInt turns it into an int with 0 as the fallback,
     * so {"type":"1"} passes 1. The version check runs only when the context is a
     * PermissionActivity.
     */
    @JSMethod(uiThread = true)
    public void checkVersion(String data) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String type_data = (String) options.get("type");
        int type = StringUtils.toInt(type_data, 0);
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof PermissionActivity) {
            startServe((PermissionActivity) context, type);
        }
    }

    /**
     * Shared by the share methods, wxPay, hideKeyBorad and mHandler. It is set only when the
     * context is a WXActivity and is never cleared, so it can hold an activity from an earlier
     * call.
     */
    private WXActivity weexActivity = null;
    /**
     * Written by alipayPay and read only by mHandler's success path.
     */
    private JSCallback jsCallback = null;

    /**
     * Runs off the UI thread. data carries a "json" key whose value is itself a JSON string, which
     * Gson parses into PayBean. The bean's fields are copied into a PayReq, which is sent through
     * the app-wide WX API. The callback is then stored on the activity, so the payment result
     * reaches JS through the activity rather than through this module.
     */
    @JSMethod(uiThread = false)
    public void wxPay(String data, JSCallback callback) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String json = (String) options.get("json");
        PayBean payBean = new Gson().fromJson(json, PayBean.class);
        String appId = payBean.getAppid();
        String partnerid = payBean.getPartnerid();
        String prepayid = payBean.getPrepayid();
        String noncestr = payBean.getNoncestr();
        int timestamp = payBean.getTimestamp();
        payBean.getOut_trade_no();
        String sign = payBean.getSign();

        if ((Activity) mWXSDKInstance.getContext() instanceof WXActivity)
            weexActivity = (WXActivity) mWXSDKInstance.getContext();
        if (weexActivity == null) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        // timeStamp is a String field in PayReq, so the int is converted; for example 12345
        // becomes "12345".
        req.timeStamp = timestamp + "";
        // packageValue is the fixed literal "Sign=WXPay" and is not taken from PayBean.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        req.extData = "app data"; // optional
        DataTreeApplication.getInstance().getWXApi().sendReq(req);
        weexActivity.setWXPayCallback(callback);
    }


    /**
     * The "alipay" value is used as a URI for an ACTION_VIEW intent. The context is cast to
     * WXActivity without a type check, so other contexts throw here. The callback is stored both
     * in the field and on the activity.
     */
    @JSMethod(uiThread = false)
    public void alipayPay(String data, final JSCallback jsCallback) {
        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String url = (String) options.get("alipay");
        this.jsCallback = jsCallback;

        WXActivity mCntext = (WXActivity) mWXSDKInstance.getContext();
        if (mCntext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // setClassName makes the intent explicit, naming a fixed package and launcher activity. If
        // that package is not installed, startActivity throws ActivityNotFoundException.
        intent.setClassName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity");
        // The listener is registered before startActivity so the activity already holds the
        // callback when the launched app returns.
        mCntext.eventResultListener(jsCallback);
        mCntext.startActivity(intent);
    }

    /**
     * Updates weexActivity when the context is a WXActivity and otherwise falls back to the
     * activity stored by an earlier call. It returns only when neither exists.
     */
    @JSMethod(uiThread = false)
    public void hideKeyBorad() {
        Activity con = (Activity) mWXSDKInstance.getContext();
        if (con instanceof WXActivity) {
            weexActivity = (WXActivity) con;
        }
        if (weexActivity == null) {
            return;
        }
         weexActivity.hideSoftKeyboard(weexActivity);
    }

    /**
     * Clears the disk cache through the application context and resets "wx_config_version_str" in
     * the other-preferences store to an empty string. It then reports the fixed text "0.00KB"
     * under "cache_size" rather than measuring the size again. callback must not be null.
     */
    @JSMethod(uiThread = true)
    public void clearCache(String data, final JSCallback callback) {
        CacheUtils.clearCacheDiskSelf(mWXSDKInstance.getContext().getApplicationContext());
        SPFactory.createOtherSP().saveValue("wx_config_version_str", "");
        Map<String, Object> callbackMap = new HashMap<>();
        callbackMap.put("cache_size", "0.00KB");
        callback.invoke(callbackMap);

    }

    /**
     * Reports the measured size under the key "size", which differs from the "cache_size" key used
     * by clearCache.
     */
    @JSMethod(uiThread = false)
    public void getCacheSize(String data, final JSCallback callback) {
        Map<String, Object> callbackMap = new HashMap<>();
        callbackMap.put("size", CacheUtils.getCacheSize(DataTreeApplication.getInstance()));
        callback.invoke(callbackMap);
    }

    /**
     * Static; built again when another activity shows a QR code, and cleared by destroy().
     */
    private static SDDialogQr sdDialogQr = null;

    /**
     * Handles only WXActivity contexts that are still attached and a non-empty qrData. A Gson
     * parse failure is printed and swallowed, so bad JSON shows nothing.
     */
    @JSMethod(uiThread = true)
    public void showQrCode(String qrData) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXActivity) {
            if (((WXActivity) context).isDeAttach()) return;
            if (TextUtils.isEmpty(qrData)) return;

            try {
                InviteQrBean inviteQrBean = new Gson().fromJson(qrData, InviteQrBean.class);
                createQr((Activity) context , inviteQrBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the exact text "1" turns dark mode off. Any other value, including null or "0", turns
     * it on. MainActivity uses its own setter, and every other Activity goes through
     * StatusBarUtil.
     */
    @JSMethod(uiThread = true)
    public void setStatusBarColor(String type) {
        Context mConnext = mWXSDKInstance.getContext();
        if (mConnext instanceof MainActivity) {
            if (TextUtils.equals(type, "1")) {
                ((MainActivity) mConnext).setStatusBarDarkMode(false);
            } else {
                ((MainActivity) mConnext).setStatusBarDarkMode(true);
            }
        } else if (mConnext instanceof Activity) {
            if (TextUtils.equals(type, "1")) {
                StatusBarUtil.setStatusBarDarkMode((Activity) mConnext, false);
            } else {
                StatusBarUtil.setStatusBarDarkMode((Activity) mConnext, true);
            }
        }
    }

    //生成二维码
    private static void createQr(final Activity mActivity, final InviteQrBean inviteQrBean) {

        // Checked before the progress dialog opens, so a null bean leaves no spinner on screen.
        if (inviteQrBean == null) return;

        // The progress dialog is dismissed only in the QR image's Glide callbacks or in the early
        // returns that call dismissDialog.
        DialogHelper.showProgressDialog("正在加载...");

        // Inflated with no parent, so the card is never attached to a window and has to be
        // measured and laid out by hand before it can be drawn.
        final View view = SDViewUtil.inflate(R.layout.abm_create_qr, null);

        if (view == null) {
            DialogHelper.dismissDialog();
            return;
        }

        final RoundImageView user_image = view.findViewById(R.id.user_image);
        final TextView userName = view.findViewById(R.id.user_name);
        final TextView userMobile = view.findViewById(R.id.user_mobile);
        final TextView desView = view.findViewById(R.id.des);
        final ImageView qr = view.findViewById(R.id.qr);
        // Empty or null bean fields become empty text, so the TextViews never receive null.
        desView.setText(TextUtils.isEmpty(inviteQrBean.getDes()) ? "" : inviteQrBean.getDes());
        userName.setText(TextUtils.isEmpty(inviteQrBean.getName()) ? "" : inviteQrBean.getName());
        userMobile.setText(TextUtils.isEmpty(inviteQrBean.getMobile()) ? "" : inviteQrBean.getMobile());

        if (view == null) {
            DialogHelper.dismissDialog();
            return;
        }
        // Enables the drawing cache now so that getDrawingCache, after both images are set,
        // returns a bitmap of the whole card.
        view.setDrawingCacheEnabled(true);

        if (view == null) {
            DialogHelper.dismissDialog();
            return;
        }
        //启用view.buildDrawingCache后，会调用view.draw(Canvas)来获取图片，但这时，onDraw()得到的canvas却是空，所以没有办法绘制。
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (view == null) {
            DialogHelper.dismissDialog();
            return;
        }

        // Measuring with UNSPECIFIED lets the card take its content size. Laying it out at (0,0)
        // with that size gives it bounds; without this step a detached view keeps zero width and
        // height and the captured bitmap would be empty.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The avatar shows icon_user_placehold while loading and on error. RESOURCE keeps the
        // decoded, transformed image in the disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_user_placehold)
                .error(R.drawable.icon_user_placehold)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide.with cannot start a load for a destroyed activity, so the card is abandoned if the
        // activity is gone.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // The avatar loads first, and each of its two outcomes then starts the QR image load. The
        // card is therefore built whether or not the avatar succeeds; on failure the placeholder
        // stands in for the avatar.
        Glide.with(mActivity)
                .asBitmap()
                .load(inviteQrBean.getHeadimg())
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Set explicitly because the target is a SimpleTarget, which does not
                        // display Glide's error drawable on its own.
                        user_image.setImageResource(R.drawable.icon_user_placehold);
                        //生产二维码
                        RequestOptions options1 = new RequestOptions()
                                .placeholder(R.drawable.ic_empty)
                                .error(R.drawable.ic_empty)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        Glide.with(mActivity)
                                .asBitmap()
                                .load(inviteQrBean.getQr())
                                .apply(options1)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // If the QR image fails, the spinner is closed and no card
                                        // is shown.
                                        DialogHelper.dismissDialog();
                                    }

                                    @Override
                                    public void onResourceReady(final Bitmap images, Transition<? super Bitmap> transition) {

                                        // The QR bitmap is set before getDrawingCache so that the
                                        // capture includes it. The spinner is closed before the
                                        // dialog opens.
                                        qr.setImageBitmap(images);

                                        DialogHelper.dismissDialog();

                                        Bitmap share = view.getDrawingCache();

                                        showQr(mActivity, share);

                                    }
                                });
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Same steps as the failure branch, but with the loaded avatar bitmap.
                        user_image.setImageBitmap(bitmap);
                        //生产二维码
                        RequestOptions options1 = new RequestOptions()
                                .placeholder(R.drawable.ic_empty)
                                .error(R.drawable.ic_empty)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        Glide.with(mActivity)
                                .asBitmap()
                                .load(inviteQrBean.getQr())
                                .apply(options1)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        DialogHelper.dismissDialog();
                                    }

                                    @Override
                                    public void onResourceReady(final Bitmap images, Transition<? super Bitmap> transition) {

                                        qr.setImageBitmap(images);

                                        DialogHelper.dismissDialog();

                                        Bitmap share = view.getDrawingCache();

                                        showQr(mActivity, share);

                                    }
                                });
                    }
                });
    }

    /**
     * Does nothing when the activity is null or destroyed, or when the bitmap is null. The click
     * listener is replaced on every call so that it uses the current activity and bitmap. Position
     * 0 saves the image (only from a WXActivity), 1 sends the bitmap to scene 0 and 2 sends it to
     * scene 1. Both sends first check the network through the application context.
     */
    private static void showQr(final Activity mActivity, final Bitmap bitmap) {
        if (mActivity == null || mActivity.isDestroyed() || bitmap == null) return;
        // The dialog is static and built for the current activity. Later calls from the same
        // activity reuse it and only swap the image, until destroy() clears it.
        if (sdDialogQr != null && sdDialogQr.getOwnerActivity() != mActivity) {
            // Dismissal is attempted only while the old owner is still alive; a destroyed owner's
            // dialog is simply dropped.
            if (!sdDialogQr.getOwnerActivity().isDestroyed()) {
                sdDialogQr.dismiss();
            }
            sdDialogQr = null;
        }
        if (sdDialogQr == null) {
            sdDialogQr = new SDDialogQr(mActivity, bitmap);
        }
        sdDialogQr.setImage(bitmap).setmListener(new SDDialogQr.SDDialogMenuListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0: //保存
                        if (mActivity instanceof WXActivity) {
                            ActionHelper.saveBitmap((PermissionActivity) mActivity, bitmap);
                        }
                        break;
                    case 1://微信
                        if (TANetWorkUtil.isNetworkAvailable(DataTreeApplication.getInstance())) {
                            WXShareManager.setWxBitmap(DataTreeApplication.getInstance().getWXApi(), 0, bitmap);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }
                        break;
                    case 2://朋友圈
                        if (TANetWorkUtil.isNetworkAvailable(DataTreeApplication.getInstance())) {
                            WXShareManager.setWxBitmap(DataTreeApplication.getInstance().getWXApi(), 1, bitmap);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }
                        break;
                }
            }

            @Override
            public void onCancelClick(View v, SDDialogQr dialog) {
            }

            @Override
            public void onDismiss(SDDialogQr dialog) {
            }
        }).showSlide();
    }

    /**
     * Needs a WXActivity and a JSON string with a non-empty "url"; each failed check shows an
     * error toast or returns quietly. After the network check, the isSaveAlbum flag chooses
     * between downloading the file with storage permission and loading the bitmap directly with
     * Glide. Both routes end by sending the bitmap to scene 0.
     */
    @JSMethod(uiThread = true)
    public void shareImageToWx(String data) {

        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof WXActivity)) {
            return;
        }

        if (TextUtils.isEmpty(data)) {
            DialogHelper.showErrToast("获取资源失败");
            return;
        }

        Map<String, Object> options = (Map<String, Object>) JSON.parse(data);
        String url = (String) options.get("url");

        if (TextUtils.isEmpty(url)) {
            DialogHelper.showErrToast("获取图片失败");
            return;
        }

        Context applicationContext = mWXSDKInstance.getContext().getApplicationContext();

        CommonLog.d("------shareImage", "start");
        Glide.with(applicationContext)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap images, Transition<? super Bitmap> transition) {
                        WXShareManager.setWxBitmap(DataTreeApplication.getInstance().getWXApi(), 0, images);
                    }
                });

        boolean isSavePhoto = false;
        try {
            // isSaveAlbum must be a JSON string. Boolean.parseBoolean gives true only for "true",
            // ignoring case; anything else gives false. A JSON boolean fails the String cast, and
            // the caught exception leaves the flag false.
            if (options.containsKey("isSaveAlbum")) {
                isSavePhoto = Boolean.parseBoolean((String) options.get("isSaveAlbum"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without network the method stops here, after the first Glide load has already been
        // started.
        if (!TANetWorkUtil.isNetworkAvailable(context)) {
            DialogHelper.showErrToast("网络异常");
            return;
        }

        // Asks for WRITE_EXTERNAL_STORAGE under SAVE_FILE_PERMISSION. A grant leads to
        // downloadShareImage, an error shows the file-permission dialog, and a cancel does
        // nothing.
        if (isSavePhoto) {
            ((PermissionActivity) context).requestPermissionCallback(PermissionConfig.SAVE_FILE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnPermissionListener() {
                @Override
                public void onPermissionComplete(int id) {
                    downloadShareImage(context, url);
                }

                @Override
                public void onPermissionError(int id) {
                    PermissionDialogHelper.showFilePermissionErrorDialog(context, null);
                }

                @Override
                public void onPermissionCancel(int id) {

                }
            });
        } else {
            DialogHelper.showProgressDialog("请稍候...");
            // Uses the application context, so the load is tied to the application lifecycle and
            // not to the activity. Both outcomes close the spinner; a failure also shows an error
            // toast.
            Glide.with(applicationContext)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap images, Transition<? super Bitmap> transition) {
                            DialogHelper.dismissDialog();
                            WXShareManager.setWxBitmap(DataTreeApplication.getInstance().getWXApi(), 0, images);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            DialogHelper.dismissDialog();
                            DialogHelper.showErrToast("获取图片失败");
                        }
                    });
        }
    }

    /**
     * The context must be a WXActivity. The file is downloaded through FileDownloadHelper, decoded
     * with BitmapFactory and sent to scene 0. Each callback returns early once the activity is
     * finishing; in that case the spinner shown here is not dismissed by these callbacks.
     */
    private void downloadShareImage(final Context context, String url) {
        final WXActivity activity = (WXActivity) context;
        DialogHelper.showProgressDialog("请稍候...");
        FileDownloadHelper.downloadFile(url, "", new FileDownloadHelper.OnDownLoadListener() {
            @Override
            public void onCompleted(String filePath) {
                if (activity == null || activity.isFinishing()) return;
                DialogHelper.dismissDialog();

                // Exceptions from decoding or sending are caught and reported with the "获取资源失败"
                // toast.
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    WXShareManager.setWxBitmap(DataTreeApplication.getInstance().getWXApi(), 0, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showErrToast("获取资源失败");
                }
            }

            @Override
            public void onProgress(float progress, int readTag, int contentTag) {
                if (activity == null || activity.isFinishing()) return;
            }

            @Override
            public void onError(int code, String err) {
                if (activity == null || activity.isFinishing()) return;
                // A download error closes the spinner and shows the same resource-failure toast as
                // a decode error.
                DialogHelper.dismissDialog();
                DialogHelper.showErrToast("获取资源失败");

            }

            @Override
            public void onStart() {

            }
        });


    }

    /**
     * Thin public entry point that hands the activity and the parsed type to CheckVersionUtils.
     */
    public void startServe(PermissionActivity activity, int type) {

        CheckVersionUtils.checkVersion(activity, type);
    }

    /**
     * Weex calls this when the instance is torn down. Because sdDialogQr is static, destroying any
     * module instance also dismisses a QR dialog owned by another activity. The service is unbound
     * only when a connection is set and the context is still available.
     */
    @Override
    public void destroy() {
        if (sdDialogQr != null) {
            sdDialogQr.dismiss();
            sdDialogQr = null;
        }

        Context context = mWXSDKInstance.getContext();
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
        }
    }

    private ServiceConnection serviceConnection = null;

    /**
     * 刷新account
     *
     * @param data
     */
    @JSMethod(uiThread = false)
    public void refreshAccount(String data) {
        // Runs off the UI thread. Any failure, including no stored user or a wrong value type, is
        // printed and swallowed. Because saveUser runs before the accounts update, a failure in
        // the second step leaves the current user saved but the accounts list unchanged.
        try {
            Map<String, Object> options = JSON.parseObject(data);
            // The id is converted with StringUtils.toInt and later used to find the matching entry
            // in the saved accounts.
            int id = StringUtils.toInt(options.get("id"));
            String userName = (String) options.get("name");
            String inviteCode = (String) options.get("invite_code");
            String name = (String) options.get("nickname");
            String headimg = (String) options.get("headimg");
            int vertify = StringUtils.toInt(options.get("verify"));
            String token = (String) options.get("token");
            String mobile = (String) options.get("mobile");
            String levelName = (String) options.get("level_name");


            //2. 重新设置userBean
            UserSharedPreferences userSharedPreferences = SPFactory.createUserSP();
            UserInfoBean preSaveUser = userSharedPreferences.getUser(UserInfoBean.class);
            // Only name is guarded: null or empty becomes "". Every other field is written as
            // given, so a key missing from data overwrites the stored value with null. headimg
            // fills both the heading and the headImg fields.
            preSaveUser.setName(TextUtils.isEmpty(name) ? "" : name);
            preSaveUser.setInvite_code(inviteCode);
            preSaveUser.setHeading(headimg);
            preSaveUser.setHeadImg(headimg);
            // verify is stored as text, so the int 1 becomes "1".
            preSaveUser.setVerify(vertify + "");
            preSaveUser.setToken(token);
            preSaveUser.setMobile(mobile);
            preSaveUser.setLevel_name(levelName);
            preSaveUser.setId(id);
            userSharedPreferences.saveUser(preSaveUser);

            //3. 修改accounts
            List<UserInfoBean> accounts = userSharedPreferences.getAccounts(UserInfoBean.class);
            // Replaces only the first account whose id matches. If none matches, the list is saved
            // unchanged and the refreshed user is not added to it.
            for (int i = 0; i < accounts.size(); i++) {
                UserInfoBean accountBean = accounts.get(i);
                if (preSaveUser.getId() == accountBean.getId()) {
                    accounts.set(i, preSaveUser);
                    break;
                }
            }
            userSharedPreferences.saveAccounts(accounts);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //跳到登陆
    @JSMethod(uiThread = true)
    public void mismatchAccount(String content) {
        // Works like logoutAll but with the given content as the message. The button's steps run
        // in order: close the dialog, remove the "account" key from Weex storage, then log out.
        if (mWXSDKInstance.getContext() == null) return;
        //判断是否存在对话框实例
        if (oneBtnDialogMisMacth == null) {
            synchronized (WXUtilsModule.class) {
                if (oneBtnDialogMisMacth == null) {
                    oneBtnDialogMisMacth = DialogFactory.getOneBtnDialog(mWXSDKInstance.getContext());
                    oneBtnDialogMisMacth.buildTitle("温馨提示").buildContent(content).buildEnsureText("确定").buildCanCancel(false).setPositiveButton(new IDialogClick() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // The storage entry is removed before logout so that no stale account
                            // value is left in Weex storage.
                            dialog.cancel();
                            //删除原来的storage里面的account的数值
                            new WXStorageModule().removeItem("account", null);
                            ARouter.getInstance().navigation(IAccountProvider.class).logout();
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Handles SDK_PAY_FLAG messages whose obj is a result string parsed by PayResult. Every toast
     * requires weexActivity to be set.
     */
    @SuppressWarnings("unused")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String memo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    // A "9000" status shows "支付成功". jsCallback receives {"result":"success"} only
                    // when that toast is cancelled, and only if alipayPay has stored a callback.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (weexActivity != null) {
                            DialogHelper.showCompleteToast("支付成功", new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (jsCallback != null) {
                                        Map<String, Object> callbackMap = new HashMap<>(2);
                                        callbackMap.put("result", "success");
                                        jsCallback.invoke(callbackMap);
                                    }
                                }
                            });
                        }
                    } else {
                        // "8000" shows a prompt to wait for the result to be confirmed. Any other
                        // status shows the memo from PayResult as an error toast, and JS is not
                        // called back in either case.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (weexActivity != null)
                                DialogHelper.showPromptToast("支付结果确认中,请等待5分钟");
                        } else {
                            if (weexActivity != null)
                                DialogHelper.showErrToast(memo);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }


    };
}
