package com.dt.login.prelogin;

/**
 * 登录前置页
 * The login screens read only its add-account marker: true while an account is being added from
 * the account manager, cleared after each successful login.
 */
public class PreLoginActivity {
    public static boolean sIsAddAccount = false;
}
