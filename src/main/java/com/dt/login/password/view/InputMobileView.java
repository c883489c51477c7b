package com.dt.login.password.view;

import com.dalverix.library.framework.base.IView;

/**
 * 输入手机号
 */
public interface InputMobileView extends IView {

    /**
     * result is the raw checkMobileIsUsed answer; the view parses its JSON.
     */
    void checkMobileSuccess(String result);
}
