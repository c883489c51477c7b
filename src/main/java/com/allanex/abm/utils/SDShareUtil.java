/*
 * Builds share menus and shows a bottom share dialog that sends content to WeChat or copies text
 * to the clipboard. The two list builders create ShareActModel entries that differ only in icon
 * and label and all carry the same URL, image, title, description and copy value. shareWx hands
 * such a list to SDDialogShare and reacts to a tapped item by its position. The positions it
 * handles follow the order getShareLv builds, so the list and the switch must stay in step.
 */
package com.allanex.abm.utils;

import android.app.Activity;
import android.view.View;

import com.dalverix.library.framework.utils.CopyTextUtil;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.TANetWorkUtil;
import com.dalverix.sdk.wechat.sharekit.WXShareManager;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.model.ShareActModel;
import com.allanex.abm.views.dialog.SDDialogShare;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDShareUtil {


    /**
     * Returns three entries in fixed order: chat (0), moments (1), copy link (2). Every entry gets
     * the same five share values, so whichever item is tapped, the dialog can pass them back from
     * that entry alone.
     */
    public static List<ShareActModel> getShareLv(String url, String shareImg, String shareTitle, String shareDes, String copyValue) {
        List<ShareActModel> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ShareActModel entity = new ShareActModel();
            if (0 == i) {
                entity.setResId(R.drawable.icon_wechat);
                entity.setValue("微信");
            }
            if (1 == i) {
                entity.setResId(R.drawable.icon_moments);
                entity.setValue("朋友圈");
            }
            if (2 == i) {
                entity.setResId(R.drawable.icon_share_copy);
                entity.setValue("复制链接");
            }
            entity.setShareUrl(url);
            entity.setShareImg(shareImg);
            entity.setShareDes(shareDes);
            entity.setShareTitle(shareTitle);
            entity.setCopyValue(copyValue);
            list.add(entity);
        }
        return list;
    }

    /**
     * Returns four entries in fixed order: copy invite code (0), chat (1), moments (2), invite QR
     * (3). Every entry carries the same five share values, as in getShareLv.
     */
    public static List<ShareActModel> getShareInvite(String url,
                                                     String shareImg,
                                                     String shareTitle,
                                                     String shareDes,
                                                     String copyValue) {
        List<ShareActModel> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ShareActModel entity = new ShareActModel();
            if (0 == i) {
                entity.setResId(R.drawable.icon_invite_copy);
                entity.setValue("复制邀请码");
            }
            if (1 == i) {
                entity.setResId(R.drawable.icon_wechat);
                entity.setValue("微信");
            }
            if (2 == i) {
                entity.setResId(R.drawable.icon_moments);
                entity.setValue("朋友圈");
            }
            if (3 == i) {
                entity.setResId(R.drawable.icon_invite_qr);
                entity.setValue("邀请二维码");
            }
            entity.setShareUrl(url);
            entity.setShareImg(shareImg);
            entity.setShareDes(shareDes);
            entity.setShareTitle(shareTitle);
            entity.setCopyValue(copyValue);
            list.add(entity);
        }
        return list;
    }
    /**
     * 微信分享
     *
     * @param mActivity
     * @param shareActModels
     */
    public static void shareWx(final Activity mActivity, List<ShareActModel> shareActModels, final JSCallback jsCallback) {
        // An empty list shows no dialog and never invokes jsCallback.
        if (shareActModels.isEmpty()) {
            return;
        }
        SDDialogShare dialogShare = new SDDialogShare(mActivity);
        dialogShare.setItems(shareActModels, mActivity);
        // The dialog calls onItemClick with the tapped index and the share values stored in that
        // entry.
        dialogShare.setmListener(new SDDialogShare.SDDialogMenuListener() {
            @Override
            public void onItemClick(int position, String url, String shareImg, String title, String des, String copyValue, SDDialogShare dialog) {
                // Cases 0 to 2 match the getShareLv order: 0 chat, 1 moments, 2 copy. Any other
                // position, such as 3 from a getShareInvite list, matches no case and does
                // nothing.
                switch (position) {
                    case 0:
                        // The content is set on the singleton manager first. A Task inner object
                        // of that same instance is then executed with only the image address, so
                        // this call has to come before execute.
                        WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(), 0, title, des, url);
                        if (TANetWorkUtil.isNetworkAvailable(mActivity)) {
                            WXShareManager.getInstance().new Task().execute(shareImg);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }
                        // The callback is invoked with result=success right after the task starts
                        // or the toast appears. It does not wait for the share to finish, and it
                        // runs even when the network check failed.
                        Map<String, String> map = new HashMap<>(2);
                        map.put("result", "success");
                        if (jsCallback != null)
                            jsCallback.invoke(map);
                        break;
                    case 1:
                        // Same steps as case 0. Only the int argument to setShareContent differs
                        // (1 instead of 0).
                        WXShareManager.getInstance().setShareContent(DataTreeApplication.getInstance().getWXApi(), 1, title, des, url);
                        if (TANetWorkUtil.isNetworkAvailable(mActivity)) {
                            WXShareManager.getInstance().new Task().execute(shareImg);
                        } else {
                            DialogHelper.showPromptToast("网络不可用");
                        }
                        Map<String, String> map1 = new HashMap<>(2);
                        map1.put("result", "success");
                        if (jsCallback != null)
                            jsCallback.invoke(map1);
                        break;
                    case 2:
                        // Copies the entry's copyValue and shows a toast. Unlike the share cases,
                        // it does not invoke jsCallback.
                        CopyTextUtil.copy(copyValue, mActivity);
                        DialogHelper.showCompleteToast("复制成功");
                        break;
                }
            }


            // Cancel and dismiss are left empty, so closing the dialog without a choice never
            // reaches jsCallback.
            @Override
            public void onCancelClick(View v, SDDialogShare dialog) {

            }

            @Override
            public void onDismiss(SDDialogShare dialog) {

            }
        });
        // The dialog appears only after its items and listener are set, so any tap is handled by
        // the listener above.
        dialogShare.showBottom();
    }
}
