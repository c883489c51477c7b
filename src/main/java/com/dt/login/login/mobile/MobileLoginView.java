/*
 * Adds callbacks for sent SMS and voice codes to LoginView.
 */
package com.dt.login.login.mobile;

import com.dt.login.login.LoginView;

public interface MobileLoginView extends LoginView {


    void sendCodeSuccess(String response);


    void sendVoiceCodeSuccess(String response);
}
