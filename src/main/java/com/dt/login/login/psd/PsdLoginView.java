/*
 * Password-login view contract; adds nothing to LoginView.
 */
package com.dt.login.login.psd;

import com.dt.login.login.LoginView;

public interface PsdLoginView extends LoginView {
}
