/*
 * Results CodeHelpPresenter reports after the voice-code request.
 */
package com.dt.login.help;

import com.dalverix.library.framework.base.IView;

public interface CodeHelpView extends IView {

    void sendCodeSuccess(String codeMsg);

    void sendCodeFail();

}
