/*
 * Handles actions for the WX app passed from the hybrid router: launching the app, or sharing
 * text, an image URL or a web page. doActionWithMessage first checks through WXApiImpl that the
 * app is installed and supports mini programs. It then reads "topic" and "data" from the JSON
 * message. "open" launches the app; any other topic builds a WXManager share request with this
 * module as the listener. The listener callbacks show a toast with the outcome.
 */
package com.allanex.abm.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.sdk.wechat.sharekit.reconstruction.OnShareListener;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXManager;
import com.dalverix.sdk.wechat.wxapi.WXApiImpl;
import com.allanex.abm.DataTreeApplication;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatModule extends BaseMessageModule implements OnShareListener {

    @Override
    public void doActionWithMessage(String message, JSCallback callback) {

        // Each early return leaves the caller without a result, and this method never invokes the
        // callback on any path.
        if (message == null) return;

        if (mWXSDKInstance == null) return;

        Context context = mWXSDKInstance.getContext();
        if (context == null) return;

        if (!WXApiImpl.getInstance(DataTreeApplication.getInstance()).isWXAppInstalled()) {
            DialogHelper.showPromptToast("没有安装微信");
            return;
        }

        if (!WXApiImpl.getInstance(DataTreeApplication.getInstance()).isSupportMiniProgram()) {
            DialogHelper.showPromptToast("当前微信版本不支持打开");
            return;
        }

        try {
            JSONObject json = new JSONObject(message);
            // Both keys are required even for "open", which does not use data.
            if (!json.has("topic") || !json.has("data")) {
                return;
            }
            String topic = json.getString("topic");
            JSONObject object = json.getJSONObject("data");
            if (TextUtils.equals(topic, "open")) {
                Intent intent = null;
                PackageManager manager = context.getPackageManager();
                intent = manager.getLaunchIntentForPackage("com.tencent.mm");
                // A null launch intent means the package cannot be launched, so a toast is shown
                // instead of starting anything.
                if (intent == null) {
                    DCToastUtils.show("未识别到微信！");
                    return;
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                if (object == null) return;
                // org.json getString throws JSONException for a missing key, and that exception is
                // only logged. So all five fields must be present for a share to start.
                String scene = object.getString("scene");
                String title = object.getString("title");
                String imageURL = object.getString("imageURL");
                String desc = object.getString("desc");
                String webpageUrl = object.getString("webpageUrl");

                if (title == null) title = "分享标题";
                if (desc == null) desc = "分享内容";

                WXManager.Builder builder = WXManager.getInstance().builder()
                        .setTitle(title)
                        .setDesc(desc)
                        .setImageUrl(imageURL)
                        .setWebUrl(webpageUrl)
                        .setOnShareListener(this);

                // scene "1" shares to the timeline, otherwise to a chat
                if (scene == null) {
                    // A null scene and "0" get the same WX type. Any value other than null, "0" or
                    // "1" leaves the type unset on the builder.
                    builder.setWXType(4352);
                } else if ("0".equals(scene)) {
                    builder.setWXType(4352);
                } else if ("1".equals(scene)) {
                    builder.setWXType(4353);
                }

                // A topic other than the three share topics leaves the share type unset before
                // share is called.
                switch (topic) {
                    case "share_text":
                        builder.setShareType(4098);
                        break;
                    case "share_imageUrl":
                        builder.setShareType(4099);
                        break;
                    case "share_web":
                        builder.setShareType(4097);
                        break;
                }

                builder.share();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * None of the three listener callbacks reads requestCode. Failure and cancel show the message
     * supplied by the share library.
     */
    @Override
    public void onShareSuccess(int requestCode) {
        DCToastUtils.show("分享成功");
    }

    @Override
    public void onShareFailed(int requestCode, String errorMsg) {
        DCToastUtils.show(errorMsg);
    }

    @Override
    public void onCancelShare(int requestCode, String errorMsg) {
        DCToastUtils.show(errorMsg);
    }
}
