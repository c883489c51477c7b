package com.dt.login.password.view;

import com.dalverix.library.framework.base.IView;
import com.dt.login.entity.UserInfoBean;

/**
 * 设置密码
 */
public interface SetPsdView extends IView {

    /**
     * bean is the user the reset or update answer carries.
     */
    void setPsdSuccess(UserInfoBean bean);
}
