/*
 * Drives the home page requests and reports results to a HomePageView. Loading the menu is a
 * chain: the user level is fetched first and saved into the stored user record on success. The
 * menu request then runs whether that first step succeeds or fails. The menu file name depends on
 * the OSS switch and the server environment. Index messages are fetched separately, using the
 * shared public parameters plus a token and a version.
 */
package com.allanex.abm.ui.homepager.presenter;

import com.daldero.weexkit.util.CDNHelper;
import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.constants.EnvMode;
import com.allanex.abm.entity.UserLevelResp;
import com.allanex.abm.model.APPMenuEntity;
import com.allanex.abm.model.MsgEntity;
import com.allanex.abm.ui.PublicParameter;
import com.allanex.abm.ui.homepager.model.HomePageModel;
import com.allanex.abm.ui.homepager.view.HomePageView;
import com.dt.cache.sp.SPFactory;
import com.dt.login.entity.UserInfoBean;
import com.dt.sconfig.ServerUtil;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 功能描述：首页Presenter
 */
public class HomePagePresenter extends BasePresenter<HomePageView> {
    HomePageModel homePageModel = new HomePageModel();

    public HomePagePresenter(HomePageView view) {
        super(view);
    }

    public void getAppMenu(String token, String version) {
        Map<String, String> params = PublicParameter.getInstance().createPubPara();
        params.put("token", token);
        params.put("version", version);
        //先获取用户信息
        loadNetData(homePageModel.getUserLevel(), new INetCallBack<UserLevelResp>() {
            @Override
            public void onSuccess(UserLevelResp response) {
                // A detached view means the page is gone, so the menu chain stops here.
                if (getView() == null)
                    return;
                // Only brandProviderLevel is copied onto the stored user, and every other stored
                // field is kept. A null response or null data skips the save.
                if (response != null && response.data != null) {
                    UserInfoBean userInfoBean = SPFactory.createUserSP().getUser(UserInfoBean.class);
                    userInfoBean.brandProviderLevel = response.data.brandProviderLevel;
                    SPFactory.createUserSP().saveUser(userInfoBean);
                }
                // The menu request starts only after the level has been written to storage.
                getAPPMenu();
            }

            @Override
            public void onFailed(String msg, UserLevelResp u) {
                if (getView() == null)
                    return;
                // A failed level lookup still loads the menu, so the menu never depends on the
                // level request.
                getAPPMenu();

            }
        });


    }

    private void getAPPMenu() {
        String menusJson = "menus_json";
        Observable call = null;
        // With the OSS switch on, the production file menus_json is used regardless of the server
        // environment.
        if (CDNHelper.isUserOSSWeex()) {// 以oss为准不走CDN了
            call = homePageModel.getOSSAPPMenu(menusJson);
        } else {
            // 按服务器环境选择菜单配置
            int type = ServerUtil.getInstance().serverType();
            // The environment picks the file name suffix. For example, a TEST server reads
            // menus_json_testing, PRE reads menus_json_release, and REL or REL_CHARLES read plain
            // menus_json. Any other type falls back to menus_json_testing.
            if (type == EnvMode.DEV) {
                call = homePageModel.getOSSAPPMenu(menusJson + "_dev");
            } else if (type == EnvMode.TEST) {
                call = homePageModel.getOSSAPPMenu(menusJson + "_testing");
            } else if (type == EnvMode.PRE) {
                call = homePageModel.getOSSAPPMenu(menusJson + "_release");
            } else if (type == EnvMode.REL || type == EnvMode.REL_CHARLES) {
                call = homePageModel.getOSSAPPMenu(menusJson);
            } else {
                call = homePageModel.getOSSAPPMenu(menusJson + "_testing");
            }
        }

        loadNetData(call, new INetCallBack<APPMenuEntity>() {
            @Override
            public void onSuccess(APPMenuEntity response) {
                if (getView() == null)
                    return;
                // The response is passed on unchecked, so the view must handle its contents
                // itself.
                getView().requestAppMenuSuccess(response);
            }

            @Override
            public void onFailed(String msg, APPMenuEntity f) {
                if (getView() == null)
                    return;
                getView().requestAppMenuErr();
            }
        });
    }


    public void getAppIndexMessage(String token, String version) {
        Map<String, String> params = PublicParameter.getInstance().createPubPara();
        params.put("token", token);
        params.put("version", version);
        loadNetData(homePageModel.getAppIndexMessage(params), new INetCallBack<MsgEntity>() {
            @Override
            public void onSuccess(MsgEntity response) {
                // Only code 0 with non-null data reaches the view. Any other code is dropped
                // without telling the view.
                if (response.getCode() == 0 && response.getData() != null) {
                    getView().requestAdSuccess(response);
                }
            }

            @Override
            public void onFailed(String msg, MsgEntity f) {
                // On failure, the message text goes straight to the view as a toast.
                getView().showToast(msg);
            }
        });
    }
}
