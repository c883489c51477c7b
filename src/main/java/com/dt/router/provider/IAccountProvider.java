package com.dt.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 跟用户信息相关
 */
public interface IAccountProvider extends IProvider {

    /**
     * 退出登录
     */
    void logout();


    /**
     * 拉取服务器最新的数据
     */
    void refreshData();

    /**
     * 加载jsbundle 缓存信息
     */
    void refreshPreview();
}
