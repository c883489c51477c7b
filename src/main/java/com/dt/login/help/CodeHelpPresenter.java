/*
 * Sends the voice-code request for CodeHelpActivity through the shared LoginModel. Before sending,
 * the mobile goes through InputHelper.getInputMobile and then LoginHelper.getAESMobile. Success
 * passes the server message to the view, and a failure is shown as a toast and then reported
 * through sendCodeFail.
 */
package com.dt.login.help;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.login.model.LoginModel;
import com.dt.login.utils.InputHelper;
import com.dt.login.utils.LoginHelper;

public class CodeHelpPresenter extends BasePresenter<CodeHelpView> {

    private LoginModel model;

    public CodeHelpPresenter(CodeHelpView view) {
        super(view);
        model = new LoginModel();
    }

    public void sendVoiceCode(String mobile, String from, String gtChallenge, String gtValidate) {
        getView().showLoading();
        // If either conversion throws, the exception is only printed and the request still goes
        // out with the value from the last step that succeeded.
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadNetData(model.sendVoiceCodeGeeTest(mobile, from, gtChallenge, gtValidate), new INetCallBack<BaseResponseEntity>() {
            @Override
            public void onSuccess(BaseResponseEntity baseResponseEntity) {
              getView().sendCodeSuccess(baseResponseEntity.msg);
            }

            @Override
            public void onFailed(String msg, BaseResponseEntity baseResponseEntity) {
                getView().showToast(msg);
                getView().sendCodeFail();
            }
        });
    }
}
