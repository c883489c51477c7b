package com.dt.login.login;

import com.dalverix.library.framework.base.IView;
import com.dt.login.entity.UserInfoBean;

/**
 * 登录接口
 */
public interface LoginView extends IView {

    /**
     * 登录成功
     */
    void loginSuccess(UserInfoBean userInfoBean);

    /**
     * 绑定优惠券
     */
    void bindCoupon(String mobile, String code, String token);

    /**
     * 显示手机号
     *
     * @param mobile 电话号码
     * @param areaCode 区号
     */
    void showMobile(String mobile, String areaCode);

    /**
     * 获取手机号
     *
     * @return 电话号码
     */
    String getMobile();

    /**
     * 获取区号
     *
     * @return 地区号码
     */
    String getAreaCode();
}
