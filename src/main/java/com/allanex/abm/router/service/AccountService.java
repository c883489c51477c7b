/*
 * Provides account actions registered with ARouter at "/app/account". refreshData broadcasts an
 * account-change event and reloads each open WXActivity that is not finishing. logout clears
 * stored user data and then routes to "/login/login".
 */
package com.allanex.abm.router.service;

import android.app.Activity;
import android.content.Context;

import com.dalverix.library.framework.utils.UIStackHelper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.weex.WXActivity;
import com.dt.cache.sp.SPFactory;
import com.dt.router.provider.IAccountProvider;
import com.sunday.eventbus.SDEventManager;

@Route(path = "/app/account")
public class AccountService implements IAccountProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void refreshData() {
        // The event is posted as the enum ordinal, so subscribers match on that number, and
        // reordering EnumEventTag changes it.
        SDEventManager.post(EnumEventTag.CHANGE_ACCOUNT.ordinal());
        for (Activity activity : UIStackHelper.getInstance().getAll()) {
            if (activity instanceof WXActivity && !activity.isFinishing()) {
                ((WXActivity) activity).reload();
            }
        }
    }

    @Override
    public void refreshPreview() {

    }

    @Override
    public void logout() {
        // The user store is cleared before navigation, so the login screen opens after the stored
        // user is gone.
        SPFactory.createUserSP().clearAll();
        ARouter.getInstance().build("/login/login").navigation();
    }

}
