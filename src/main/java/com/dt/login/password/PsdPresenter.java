/*
 * Sends the network requests of the password flow and routes each result to whichever view
 * interface the attached view implements. Every method except updatePassword first normalises the
 * number with InputHelper.getInputMobile and encrypts it with LoginHelper.getAESMobile, then hands
 * it to LoginModel or PsdModel. loadNetData runs the request and calls the matching INetCallBack.
 * Every method shows loading first, and every failure shows the server message as a toast, which
 * lets one presenter class serve the input, verify and set-password screens.
 */
package com.dt.login.password;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.IView;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.utils.MD5Util;
import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.entity.LoginResponse;
import com.dt.login.login.model.LoginModel;
import com.dt.login.password.model.PsdModel;
import com.dt.login.password.view.InputMobileView;
import com.dt.login.password.view.SetPsdView;
import com.dt.login.password.view.VerifyMobileView;
import com.dt.login.utils.InputHelper;
import com.dt.login.utils.LoginHelper;

public class PsdPresenter extends BasePresenter {

    //  忘记密码
  private LoginModel mLoginModel = new LoginModel();
   /**
    * Handles the verification, reset, update and registration checks; the SMS and voice code
    * requests go through mLoginModel.
    */
   private PsdModel mPsdModel = new PsdModel();

    public PsdPresenter(IView view) {
        super(view);
    }

    /**
     * 发送短信验证码  GeeTest
     * @param mobile
     * @param challenge
     * @param validate
     */
    public void sendSMSCode(String mobile,String challenge,String validate) {
        // If normalising or encrypting throws, the trace is printed and the request still goes out
        // with whatever value mobile held when the exception happened.
        getView().showLoading();
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "forget_pwd" is the scene sent with both the SMS and the voice code requests here.
        // challenge and validate are passed on unchanged from the GeeTest check.
        loadNetData(mLoginModel.sendSMSCodeGeeTest(mobile, "forget_pwd",challenge, validate), new INetCallBack<BaseResponseEntity>() {
            @Override
            public void onSuccess(BaseResponseEntity baseResponseEntity) {
                // Because of the instanceof check, only a VerifyMobileView hears about success;
                // any other view using this presenter gets no success callback.
                if (getView() instanceof VerifyMobileView) {
                    ((VerifyMobileView) getView()).sendCodeSuccess("");
                }
            }

            @Override
            public void onFailed(String msg, BaseResponseEntity baseResponseEntity) {
                getView().showToast(msg);
                if (getView() instanceof VerifyMobileView) {
                    ((VerifyMobileView) getView()).sendCodeFail();
                }
            }
        });
    }

    /**
     * 语音验证码  GeeTest
     * @param mobile
     */

    public void sendVoiceCode(String mobile,String challenge,String validate) {
        // Follows the same path as sendSMSCode, but requests a voice-call code through
        // sendVoiceCodeGeeTest.
        getView().showLoading();
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadNetData(mLoginModel.sendVoiceCodeGeeTest(mobile, "forget_pwd",challenge, validate), new INetCallBack<BaseResponseEntity>() {
            @Override
            public void onSuccess(BaseResponseEntity baseResponseEntity) {
                if (getView() instanceof VerifyMobileView) {
                    ((VerifyMobileView) getView()).sendCodeSuccess("");
                }
            }

            @Override
            public void onFailed(String msg, BaseResponseEntity baseResponseEntity) {
                getView().showToast(msg);
                if (getView() instanceof VerifyMobileView) {
                    ((VerifyMobileView) getView()).sendCodeFail();
                }
            }
        });
    }

    /**
     * 重置密码验证手机
     * @param mobile        手机号
     * @param smsCode       验证码
     */
    public void resetPasswordVerify(String mobile,String smsCode) {
        getView().showLoading();
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // smsCode is handed back in checkCodeSuccess next to response.data, so the verify screen
        // gets the server result together with the code it sent.
        loadNetData(mPsdModel.resetPasswordVerify(mobile, smsCode), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                if (getView() instanceof VerifyMobileView) {
                    ((VerifyMobileView) getView()).checkCodeSuccess(response.data, smsCode);
                }
            }

            @Override
            public void onFailed(String msg, LoginResponse response) {
                getView().showToast(msg);
            }
        });
    }


    /**
     * 重置密码（忘记密码）
     * @param mobile        手机号
     * @param smsCode       验证码
     * @param stepCode      步骤码
     * @param stepCodeToken 步骤码令牌
     * @param newPwd        新密码
     */
    public void resetPassword(String mobile, String smsCode, String stepCode, String stepCodeToken, String newPwd) {
        getView().showLoading();
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
            // Runs inside the same try as the number handling, so if any step throws, the later
            // steps are skipped and the request is sent with the values reached so far.
            newPwd = MD5Util.decode(newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The arguments are mobile, code, step code, token and password, in that order, matching
        // the fragment's call with the values stored on PsdActivity.
        loadNetData(mPsdModel.resetPassword(mobile, smsCode, stepCode, stepCodeToken, newPwd), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                if (getView() instanceof SetPsdView) {
                    ((SetPsdView) getView()).setPsdSuccess(response.data);
                }
            }

            @Override
            public void onFailed(String msg, LoginResponse response) {
                getView().showToast(msg);
            }
        });
    }

    /**
     * 修改密码
     * @param stepCode      步骤码
     * @param stepCodeToken 步骤码令牌
     * @param newPwd        新密码
     */
    public void updatePassword(String stepCode,String stepCodeToken,String newPwd) {
        getView().showLoading();
        // No number is sent: the change request relies on stepCode and stepCodeToken from the
        // earlier verification, and the model takes newPwd first. This MD5Util.decode call is not
        // inside a try, so an exception from it reaches the caller before any request starts.
        newPwd = MD5Util.decode(newPwd);
        loadNetData(mPsdModel.updatePassword(newPwd,stepCode, stepCodeToken), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse baseResponseEntity) {
                if (getView() instanceof SetPsdView) {
                    ((SetPsdView) getView()).setPsdSuccess(baseResponseEntity.data);
                }
            }

            @Override
            public void onFailed(String msg, LoginResponse baseResponseEntity) {
                getView().showToast(msg);
            }
        });
    }

    /**
     * 验证设置密码验证码
     * @param mobile        手机号
     * @param smsCode       验证码
     */
    public void checkSetPsdVerifyCode(String mobile, String smsCode) {
        getView().showLoading();
        try {
            mobile = InputHelper.getInputMobile(mobile);
            mobile = LoginHelper.getAESMobile(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same flow as resetPasswordVerify, but calls the set-password check on PsdModel.
        loadNetData(mPsdModel.checkSetPsdVerifyCode(mobile, smsCode), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                if (getView() instanceof VerifyMobileView) {
                    ((VerifyMobileView) getView()).checkCodeSuccess(response.data, smsCode);
                }
            }

            @Override
            public void onFailed(String msg, LoginResponse response) {
                getView().showToast(msg);
            }
        });
    }

    /**
     * 验证手机号是否已被使用
     * @param areaCode      区号
     * @param mobile        手机号
     */
    public void checkMobileIsUsed(String areaCode, String mobile) {
        getView().showLoading();
        // Unlike the other methods, which get a number already stored as "areaCode-number", this
        // one joins the area code itself. For example, "+86" and the typed text become "+86-"
        // followed by that text before InputHelper.getInputMobile runs.
        mobile = areaCode + "-" + mobile;
        String inputMobile = InputHelper.getInputMobile(mobile);
        try {
            inputMobile = LoginHelper.getAESMobile(inputMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw response body is passed on as a String, and InputMobileFragment parses it as
        // JSON.
        loadNetData(mPsdModel.checkMobileIsUsed(inputMobile), new INetCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if (getView() instanceof InputMobileView) {
                    ((InputMobileView) getView()).checkMobileSuccess(s);
                }
            }

            @Override
            public void onFailed(String msg, String s) {
                getView().showToast(msg);
            }
        });
    }
}
