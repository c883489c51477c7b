/*
 * Holds the login module's string constants: key names, a salt value and numeric result codes kept
 * as strings.
 */
package com.dt.login.config;

/**
 * 常量类
 */
public interface ConstantConfig {
    /**
     * 是否第一次登录
     */
    String IS_FIRST_LOGIN = "is_first_login";
    String LOGIN_MOBILE_KEY = "login_mobiles";
    String STEP_CODE = "step_code";

    String STEP_CODE_TOKEN = "step_code_token";
    //输入的手机号
    String INPUT_MOBILE_CACHE = "input_mobile";

    String AES_SALT = "<AES_SALT>";

    /**
     * The result codes are Strings, so they must be compared with equals against a String code
     * rather than an int.
     */
    String NO_REGISTER_CODE = "50007";  //未注册手机号错误码

    String BIND_MOBILE_CODE = "50010";  //绑定手机号错误码

    String INVITE_CODE = "50008";
}
