/*
 * Exposes utility methods to Weex pages: a share entry point that opens a bottom share dialog, and
 * two notification-permission helpers that report status through the callback. share parses the
 * message with fastjson, builds content according to share_type and hands it to a dialog whose
 * items either copy text or share to one of two scenes. The notification helpers reply with status
 * "1" when permission is open and "0" otherwise, and openNotificationSetting also opens the system
 * settings page.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.view.View;

import com.dalverix.library.framework.utils.CopyTextUtil;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.TANetWorkUtil;
import com.dalverix.sdk.wechat.sharekit.WXShareManager;
import com.alibaba.fastjson.JSON;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.model.ShareActModel;
import com.allanex.abm.utils.NotificationPermissionManager;
import com.allanex.abm.utils.SDShareUtil;
import com.allanex.abm.views.dialog.SDDialogShare;
import com.allanex.abm.weex.WXActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilsModule extends WXUtilsModule {

    /**
     * Holds the last WXActivity seen and is never reset, so a later call from a different context
     * reuses it.
     */
    private WXActivity weexActivity = null;

    @JSMethod(uiThread = true)
    @Override
    public void share(String message, final JSCallback callback) {
        // Keys missing from the message come back as null; the casts assume string values.
        Map<String, Object> obj = (Map<String, Object>) JSON.parse(message);
        String shareType = (String) obj.get("share_type");
        String title = (String) obj.get("title");
        String desc = (String) obj.get("desc");
        String shareUrl = (String) obj.get("webUrl");//分享网页
        String thumbImage = (String) obj.get("imageUrl");//分享图片
        String copy = (String) obj.get("copy_item");//复制到粘贴板内容

        if ((Activity) mWXSDKInstance.getContext() instanceof WXActivity) {
            weexActivity = (WXActivity) mWXSDKInstance.getContext();
        }

        // Without a WXActivity nothing is shown and the callback is never invoked. After this
        // check, invite_code uses this class's shareWx with its fixed dialog title, share_goods
        // goes through SDShareUtil.shareWx, and any other type does nothing.
        if (weexActivity == null) return;
        //区分分享类型
        if (shareType.equals("invite_code")) {
            //分享邀请码
            shareWx(weexActivity, SDShareUtil.getShareInvite(shareUrl, thumbImage, title, desc, copy), callback);
        } else if (shareType.equals("share_goods")) {
            //分享商品
            SDShareUtil.shareWx(weexActivity, SDShareUtil.getShareLv(shareUrl, thumbImage, title, desc, copy), callback);
        }

    }

    /**
     * 分享,目前只分享给微信
     */
    public static void shareWx(final Activity mActivity, List<ShareActModel> models, JSCallback callback) {
        // An empty model list shows no dialog and sends no reply.
        if (models.isEmpty()) return;
        final SDDialogShare dialog = new SDDialogShare(mActivity);
        dialog.setItems(models, mActivity).setTitle("使用邀请码注册 或 分享页面直接注册");
        dialog.setmListener(new SDDialogShare.SDDialogMenuListener() {

            @Override
            public void onItemClick(int position, String imageUrl, String shareUrl, String title, String desc, String copyMessage, SDDialogShare dialog) {
                // Position 0 copies the text. Positions 1 and 2 differ only in the scene value, 0
                // or 1, passed to setShareContent, then run WXShareManager's Task on the URL when
                // the network is available.
                switch (position) {
                    case 0:
                        CopyTextUtil.copy(copyMessage, mActivity);
                        DialogHelper.showCompleteToast("复制成功");
                        break;
                    case 1:
                        WXShareManager.getInstance().setShareContent(
                                DataTreeApplication.getInstance().getWXApi(),
                                0,
                                title,
                                desc,
                                imageUrl);
                        if (TANetWorkUtil.isNetworkAvailable(mActivity)) {
                            WXShareManager.getInstance().new Task().execute(shareUrl);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }
                        // The callback gets result success in both network cases, whether after
                        // starting the share task or after the offline toast; copying sends no
                        // reply.
                        Map<String, Object> resultSession = new HashMap<>(2);
                        resultSession.put("result", "success");
                        callback.invoke(resultSession);
                        break;
                    case 2:
                        WXShareManager.getInstance().setShareContent(
                                DataTreeApplication.getInstance().getWXApi(),
                                1,
                                title,
                                desc,
                                imageUrl);
                        if (TANetWorkUtil.isNetworkAvailable(mActivity)) {
                            WXShareManager.getInstance().new Task().execute(shareUrl);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }
                        Map<String, Object> resultZone = new HashMap<>(2);
                        resultZone.put("result", "success");
                        callback.invoke(resultZone);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(SDDialogShare dialog) {
            }

            @Override
            public void onCancelClick(View view, SDDialogShare dialog) {
            }
        });
        dialog.showBottom();
    }

    @JSMethod(uiThread = false) //不需要在主线程进行调用
    public void isOpenNotificationPermission(JSCallback callback) {
        // A null callback returns early because the status would have nowhere to go.
        if (null == callback) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        boolean isOpen = NotificationPermissionManager.isNotificationPermissionOpen();
        result.put("status", isOpen ? "1" : "0");
        callback.invoke(result);
    }

    @JSMethod(uiThread = false) //不需要在主线程进行调用
    public void openNotificationSetting(JSCallback callback) {
        if (null == callback) {
            return;
        }
        // When permission is already open, the page gets status 1 first and the settings page
        // still opens; when it is closed, only the settings page opens and no reply is sent.
        if (NotificationPermissionManager.isNotificationPermissionOpen()) {
            Map<String, String> result = new HashMap<>();
            result.put("status", "1");
            callback.invoke(result);
        }
        NotificationPermissionManager.openPermissionSetting(mWXSDKInstance.getContext());
    }
}
