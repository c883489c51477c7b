/*
 * Receives one reply's data string, or null, with its token's list index.
 */
package com.dt.login.account.view;

import com.dalverix.library.framework.base.IView;

public interface AccountMgView extends IView {
    void obtainUserInfo(String data, int position);

}
