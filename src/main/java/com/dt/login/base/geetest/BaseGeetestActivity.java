/*
 * Gives subclass activities a human-verification step built on GeetestUtils. initView creates and
 * initialises the helper and sets its base URL from ServerConfig.materialApi(true), and onDestroy
 * releases it. A subclass calls checkGeeTest to start the flow. When the dialog returns, the JSON
 * result is unpacked and its challenge and validate go to the supplied callback. showSuccessDialog
 * and dismissGeetestDlg then close the dialog.
 */
package com.dt.login.base.geetest;

import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.base.IPresenter;
import com.dalverix.sdk.geetest.utils.GeetestUtils;
import com.dt.login.callback.GreetestCallBack;
import com.dt.sconfig.ServerConfig;
import com.geetest.sdk.GT3ErrorBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGeetestActivity<T extends IPresenter> extends BaseActivity<T> {
    private GeetestUtils mGeetestUtils;

    @Override
    public void initView() {
        initGeeTest();
    }

    @Override
    public void onDestroy() {
        // The null check in destroyGeetest covers an activity destroyed before initView ran.
        super.onDestroy();
        destroyGeetest();
    }

    private void initGeeTest() {
        mGeetestUtils = new GeetestUtils(BaseGeetestActivity.this);
        mGeetestUtils.geetestInit();
        mGeetestUtils.setBASEURL(ServerConfig.materialApi(true));
    }

    private void destroyGeetest() {
        if (mGeetestUtils != null)
            mGeetestUtils.onDestroy();
    }

    public void showSuccessDialog() {
        if (mGeetestUtils != null) {
            // The success dialog is shown before the verification dialog is dismissed; neither
            // runs while the helper is null.
            mGeetestUtils.showSuccessDialog();
            mGeetestUtils.dismissGeetestDialog();
        }
    }

    public void dismissGeetestDlg() {
        if (mGeetestUtils != null) {
            mGeetestUtils.dismissGeetestDialog();
        }
    }

    /**
     * 提供即时检测的相关内容
     *
     * @param callBack 接收 challenge 和 validate 的回调
     */
    protected void checkGeeTest(GreetestCallBack callBack) {
        if (mGeetestUtils == null) {
            showToast("唤起人机验证失败");
            return;
        }
        mGeetestUtils.startCustomFlow();
        // A new listener is registered on every call, capturing that call's callBack.
        mGeetestUtils.setOnGeeTestListener(new GeetestUtils.OnGeeTestListener() {
            @Override
            public void onGeeTestDialogResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String validate = object.getString("geetest_validate");
                    String challenge = object.getString("geetest_challenge");
                    // The seccode value is not kept, but getString throws when the key is absent,
                    // so a result without it never reaches the callback.
                    object.getString("geetest_seccode");
                    // A null callBack is allowed; the result is then parsed and dropped.
                    if (callBack != null) {
                        callBack.onGeeTestDialogResult(challenge, validate);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnGeeTestSuccess(String result) {

            }

            @Override
            public void onGeeTestFailed(GT3ErrorBean geeTestErrorBean) {

            }
        });
    }

}
