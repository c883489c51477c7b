/*
 * Weex module that runs a GeetestUtils captcha for script code. onActivityCreate requests storage
 * permission, then creates and initialises the helper. startCaptchaFlow recreates the helper if it
 * is missing, points it at the material API base URL, starts the flow and registers a listener
 * that turns the dialog result into a callback map. showDialog then shows the success or failure
 * dialog, and onActivityDestroy releases the helper.
 */
package com.allanex.abm.module;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dalverix.sdk.geetest.utils.GeetestUtils;
import com.dt.sconfig.ServerConfig;
import com.geetest.sdk.GT3ErrorBean;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaModule extends WXModule {
    private GeetestUtils mGeetestUtils;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        permissionHandler();
        mGeetestUtils = new GeetestUtils(mWXSDKInstance.getContext());
        mGeetestUtils.geetestInit();
    }

    /**
     * The request is made only on API 23+, since Activity.requestPermissions exists from that
     * level. The cast assumes the Weex context is an Activity, and request code 1 is used.
     */
    private void permissionHandler() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;//储存权限
        int granted = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission);
        if (granted != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                activity.requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (null != mGeetestUtils) {
            mGeetestUtils.onDestroy();
        }
    }


    @JSMethod(uiThread = true)//异步 Android运行在子线程中  UiThread运行在主线程中
    public void startCaptchaFlow(JSCallback callback) {
        // Lazily created here as well, so the flow still works if this method runs while the
        // helper is null.
        if (null == mGeetestUtils) {
            mGeetestUtils = new GeetestUtils(mWXSDKInstance.getContext());
            mGeetestUtils.geetestInit();
        }
        // The base URL is set on every call, before the flow starts, so the helper always uses the
        // current material API address.
        mGeetestUtils.setBASEURL(ServerConfig.materialApi(true));
        mGeetestUtils.startCustomFlow();

        mGeetestUtils.setOnGeeTestListener(new GeetestUtils.OnGeeTestListener() {
            @Override
            public void onGeeTestDialogResult(String result) {
                try {
                    // All three geetest fields must be present. A missing key throws
                    // JSONException, which is only printed, so the callback is never invoked in
                    // that case.
                    JSONObject jsonObject = new JSONObject(result);
                    String geetest_validate = jsonObject.getString("geetest_validate");
                    String geetest_challenge = jsonObject.getString("geetest_challenge");
                    String geetest_seccode = jsonObject.getString("geetest_seccode");

                    Map<String, Object> m = new HashMap<>();
                    m.put("challenge", geetest_challenge);
                    m.put("validate", geetest_validate);
                    m.put("secCode", geetest_seccode);
                    // Success replies carry result "1" plus challenge, validate and secCode
                    // renamed from the geetest_ keys.
                    m.put("result", "1");
                    callback.invoke(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGeeTestFailed(GT3ErrorBean gt3ErrorBean) {
                // Failure replies carry only result "0"; the error details in gt3ErrorBean are not
                // passed on.
                Map<String, Object> m = new HashMap<>();
                m.put("result", "0");
                callback.invoke(m);

            }

            @Override
            public void OnGeeTestSuccess(String acc) {

            }

        });
    }

    @JSMethod(uiThread = true)
    public void showDialog(String type) {
        // Only the exact string "1" shows the success dialog; any other value, null included,
        // shows the failed dialog. Nothing happens while the helper is null.
        if (("1").equals(type)) {
            if (null != mGeetestUtils) {
                mGeetestUtils.showSuccessDialog();
            }
        } else {
            if (null != mGeetestUtils) {
                mGeetestUtils.showFailedDialog();
            }
        }

    }

}
