/*
 * Callbacks through which SplashActivity receives ad data and the outcome of the app config
 * request.
 */
package com.allanex.abm.ui.splash;

import com.dalverix.library.framework.base.IView;
import com.allanex.abm.model.AdModel;

/**
 * 欢迎页
 */

public interface SplashView extends IView {
    public void showAPP(AdModel adModel);
    public void getAppConfigSuccess(boolean isHuawei);
    public void getAppConfigError();


}
