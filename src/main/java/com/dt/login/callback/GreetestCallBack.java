/*
 * Receives the challenge and validate values parsed from a completed verification dialog.
 */
package com.dt.login.callback;

public interface GreetestCallBack {
    void onGeeTestDialogResult(String challenge, String validate);
}
