/*
 * Sends SMS or voice verification codes and performs code or password login through LoginModel,
 * reporting results to the attached view. Each method first calls showLoading, then normalises the
 * mobile with InputHelper and passes it through LoginHelper.getAESMobile. It then hands the
 * model's request to loadNetData, whose callbacks relay the outcome. Code-sending results reach
 * the view only when it is a MobileLoginView, while login results go through the LoginView
 * methods.
 */
package com.dt.login.login;

import android.text.TextUtils;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.utils.MD5Util;
import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.entity.LoginResponse;
import com.dt.login.login.mobile.MobileLoginView;
import com.dt.login.login.model.LoginModel;
import com.dt.login.utils.InputHelper;
import com.dt.login.utils.LoginHelper;

/**
 * 登录Presenter
 */
public class LoginPresenter<V extends LoginView> extends BasePresenter<V> {

    /**
     * A single model instance is shared by all four requests of this presenter.
     */
    private LoginModel mLoginModel = new LoginModel();

    public LoginPresenter(V v) {
        super(v);
    }

    /**
     * 发送短信验证码
     *
     * @param areaCode  手机区号
     * @param mobile    手机号
     * @param challenge geetest_challenge
     * @param validate  geetest_validate
     */
    public void sendSMSCode(String areaCode, String mobile, String challenge, String validate) {
        getView().showLoading();
        String aesMobile;
        try {
            // The area code is joined with a hyphen before processing; for example, area "1" and
            // input "5550100" become "1-5550100".
            mobile = InputHelper.getInputMobile(mobile);
            mobile = areaCode + "-" + mobile;
            aesMobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, the request still goes out using mobile exactly as it stood when
            // the exception was thrown: raw, normalised or area-prefixed.
            aesMobile = mobile;
        }

        // Sends the challenge and validate values together with the fixed scene string "login".
        loadNetData(mLoginModel.sendSMSCodeGeeTest(aesMobile, "login", challenge, validate),
                new INetCallBack<BaseResponseEntity>() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // Views that are not a MobileLoginView get no callback on success.
                if (getView() instanceof MobileLoginView) {
                    ((MobileLoginView) getView()).sendCodeSuccess(response.msg);
                }
            }

            @Override
            public void onFailed(String message, BaseResponseEntity response) {

                getView().showToast(message);
                // Failure shows the message and then still calls sendCodeSuccess, passing null.
                if (getView() instanceof MobileLoginView) {
                    ((MobileLoginView) getView()).sendCodeSuccess(null);
                }
            }

        });

    }

    /**
     * 发送语音验证码
     *
     * @param areaCode  手机区号
     * @param mobile    手机号
     * @param challenge geetest_challenge值
     * @param validate  geetest_validate值
     */
    public void sendVoiceCode(String areaCode, String mobile, String challenge, String validate) {
        getView().showLoading();
        String aesMobile;
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = areaCode + "-" + mobile;
            aesMobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
            aesMobile = mobile;
        }

        // Uses the same arguments as the SMS request but goes through sendVoiceCodeGeeTest.
        loadNetData(mLoginModel.sendVoiceCodeGeeTest(aesMobile, "login", challenge, validate),
                new INetCallBack<BaseResponseEntity>() {
            @Override
            public void onSuccess(BaseResponseEntity response) {

                // Unlike SMS, success passes null rather than the server message.
                if (getView() instanceof MobileLoginView) {
                    ((MobileLoginView) getView()).sendCodeSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, BaseResponseEntity response) {
                // Here sendCodeSuccess(null) runs before the toast, the reverse of the SMS failure
                // order.
                if (getView() instanceof MobileLoginView) {
                    ((MobileLoginView) getView()).sendCodeSuccess(null);
                }
                getView().showToast(message);
            }
        });
    }

    /**
     * 验证码登录
     *
     * @param mobile 电话号
     * @param code   验证码
     */
    public void loginWithMobileCode(String mobile, String code) {
        getView().showLoading();
        try {
            // No area code is prefixed here, unlike when sending codes; on exception mobile keeps
            // the last value it reached.
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anonymous callback needs an effectively final variable, and mobile is reassigned
        // above, so this copy holds the processed mobile for bindCoupon.
        String INIT_MOBILE = mobile;
        loadNetData(mLoginModel.loginWithCode(mobile, code), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                getView().loginSuccess(response.data);
            }

            // A response with code "50008" and both stepCode and stepCodeToken set goes to
            // bindCoupon instead of a toast; any other failure, including a null response, just
            // shows the message.
            @Override
            public void onFailed(String message, LoginResponse response) {
                //判断返回错误码是否为50008
                if (response != null && TextUtils.equals(response.code, "50008")
                        && response.data.stepCode != null && response.data.stepCodeToken != null) {
                    getView().bindCoupon(INIT_MOBILE, response.data.stepCode, response.data.stepCodeToken);
                } else {
                    getView().showToast(message);
                }
            }
        });
    }

    /**
     * 密码登录
     *
     * @param mobile    电话号
     * @param password  密码
     */
    public void loginWithPassword(String mobile, String password) {
        getView().showLoading();
        // All three steps share one try, so an exception stops the remaining ones and the password
        // can be sent without passing through MD5Util.decode.
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
            password = MD5Util.decode(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadNetData(mLoginModel.loginWithPassword(mobile, password), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                getView().loginSuccess(response.data);
            }

            @Override
            public void onFailed(String message, LoginResponse response) {
                // Password-login failure only shows the message and has no bindCoupon branch.
                getView().showToast(message);
            }
        });
    }
}
