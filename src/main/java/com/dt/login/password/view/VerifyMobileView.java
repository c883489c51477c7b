package com.dt.login.password.view;

import com.dalverix.library.framework.base.IView;
import com.dt.login.entity.LoginResponse;

/**
 * 验证手机号
 */
public interface VerifyMobileView extends IView {

    //发送验证码成功
    void sendCodeSuccess(String s);

    //发送验证码失败
    void sendCodeFail();

    /**
     * verifyCode is the code that passed the check, kept for the reset request.
     */
    void checkCodeSuccess(LoginResponse.Entity entity, String verifyCode);
}
