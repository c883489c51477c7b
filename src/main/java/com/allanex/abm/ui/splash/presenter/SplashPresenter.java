/*
 * Connects a SplashView to SplashModel. Each network call runs through loadNetData, and its result
 * is turned into a call on the view. The cloud-storage flag from the config is also stored in the
 * shared CloudTransManager.
 */
package com.allanex.abm.ui.splash.presenter;

import com.dalverix.library.cloud.manager.CloudTransManager;
import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.allanex.abm.model.AdModel;
import com.allanex.abm.model.AppConfig;
import com.allanex.abm.ui.splash.SplashView;
import com.allanex.abm.ui.splash.model.SplashModel;

public class SplashPresenter extends BasePresenter<SplashView> {
    private SplashModel model;

    public SplashPresenter(SplashView view) {
        super(view);
        model = new SplashModel();
    }

    //广告
    public void startAPP() {
        loadNetData(model.startAPP(), new INetCallBack<AdModel>() {
            @Override
            public void onSuccess(AdModel adModel) {
                getView().showAPP(adModel);
            }

            @Override
            public void onFailed(String desc, AdModel adModel) {
                // A failed app-start call is passed on as a null ad. The view therefore handles
                // both outcomes through showAPP.
                getView().showAPP(null);
            }
        });
    }

    /**
     * 获取云存储开关
     */
    public void getAppConfig() {
        loadNetData(model.getAppConfig(), new INetCallBack<AppConfig>() {
            @Override
            public void onSuccess(AppConfig adModel) {
                // A successful response with a null body reaches neither getAppConfigSuccess nor
                // getAppConfigError, so the view hears nothing.
                if (adModel != null) {
                    boolean canCloud = adModel.isHuawei_cloud_android();
                    // The flag is stored in the cloud transfer manager before the view is told.
                    // The state is therefore already set when getAppConfigSuccess runs.
                    CloudTransManager.getInstance().setObsState(canCloud);
                    getView().getAppConfigSuccess(canCloud);
                }
            }

            @Override
            public void onFailed(String desc, AppConfig adModel) {
                getView().getAppConfigError();
            }
        });
    }

}
