/*
 * Gives script code three kinds of feedback: plain toasts through DialogHelper, toasts that call
 * back when cancelled, and a confirm dialog with confirm and cancel buttons. Every method reads
 * its fields from the map and calls toString on them, so a missing key throws. show keeps one
 * SDDialogConfirm per module and rewrites its text, cancelable flag and listener on every call.
 * destroy cancels that dialog and drops it.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.dalverix.library.framework.utils.DialogHelper;
import com.allanex.abm.R;
import com.allanex.abm.views.dialog.SDDialogConfirm;
import com.allanex.abm.views.dialog.SDDialogCustom;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹弹窗module
 */
public class WXDialogModule extends WXSDKEngine.DestroyableModule {
    private SDDialogConfirm sdDialogConfirm;

    @JSMethod
    public void showPrompt(Map<String,Object> map) {
        Object msg = map.get("msg");
        // type is required. A value other than "success", "err" or "prompt" matches no case and
        // shows nothing.
        String type = map.get("type").toString();
        switch (type) {
            case "success":
                DialogHelper.showCompleteToast(msg.toString());
                break;
            case "err":
                DialogHelper.showErrToast(msg.toString());
                break;
            case "prompt":
                DialogHelper.showPromptToast(msg.toString());
                break;
        }
    }

    @JSMethod
    public void showListener(Map<String, Object> map, JSCallback callback) {
        Object msg = map.get("msg");
        String type = map.get("type").toString();
        // For "success" and "err", the callback fires with result "success" once the toast is
        // cancelled. "prompt" shows a plain toast and never calls back.
        switch (type) {
            case "success":
                DialogHelper.showCompleteToast(msg.toString(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", "success");
                        callback.invoke(result);
                    }
                });
                break;
            case "err":
                DialogHelper.showErrToast(msg.toString(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", "success");
                        callback.invoke(result);
                    }
                });
                break;
            case "prompt":
                DialogHelper.showPromptToast(msg.toString());
                break;
        }
    }

    @JSMethod(uiThread = true)
    public void show(Map<String,Object> params, JSCallback callback) {
        Object titleObj = params.get("title");
        Object messageObj = params.get("message");
        Object cancelObj = params.get("cancel");
        Object confirmObj = params.get("confirm");
        Object typeObj = params.get("type"); //用于添加语音识别标识
        final Activity context = (Activity) mWXSDKInstance.getContext();
        if (sdDialogConfirm == null) {
            sdDialogConfirm = new SDDialogConfirm(context);
        }
        // Any non-empty type switches to the voice-hint layout: the message is inserted into the
        // get_voice_hint string resource, and the result is parsed as HTML. Without a type, the
        // message is shown as plain text.
        if (typeObj != null && !TextUtils.isEmpty(typeObj.toString())) { //语音识别
            String format = context.getResources().getString(R.string.get_voice_hint);
            sdDialogConfirm.setTextContent(Html.fromHtml(String.format(format, messageObj.toString())));
        } else {
            sdDialogConfirm.setTextContent(messageObj.toString());
        }
        // title, confirm and cancel must all be present, since each is converted with toString.
        sdDialogConfirm.setTextTitle(titleObj.toString()).setTextConfirm(confirmObj.toString());
        sdDialogConfirm.setTextCancel(cancelObj.toString());
        // Cancelable is set on every call, because the instance is reused. An empty cancel text
        // makes the dialog non-cancelable.
        sdDialogConfirm.setCancelable(!TextUtils.isEmpty(cancelObj.toString()));
        // Confirm reports "success" and cancel reports "cancel". onDismiss reports nothing, so a
        // dismissal that goes through neither button sends no result to the script.
        sdDialogConfirm.setmListener(new SDDialogCustom.SDDialogCustomListener() {
            @Override
            public void onDismiss(SDDialogCustom dialog) {

            }

            @Override
            public void onClickConfirm(View v, SDDialogCustom dialog) {
                Map<String, Object> result = new HashMap<>(2);
                result.put("result", "success");
                callback.invoke(result);
            }

            @Override
            public void onClickCancel(View v, SDDialogCustom dialog) {
                Map<String, Object> result = new HashMap<>(2);
                result.put("result", "cancel");
                callback.invoke(result);
            }
        }).show();
    }

    @Override
    public void destroy() {
        // Clearing the field makes the next show build a fresh dialog for whatever activity hosts
        // the page then.
        if (sdDialogConfirm != null) {
            sdDialogConfirm.cancel();
            sdDialogConfirm = null;
        }
    }

}
