/*
 * Lazily created shared instance whose one method asks ARouter for the provider implementation
 * registered for a given IProvider interface type.
 */
package com.dt.router;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

public class RouterHelper {

    private static RouterHelper sRouterHelper = null;

    public static RouterHelper getInstance(){
        if (sRouterHelper == null){
            sRouterHelper = new RouterHelper();
        }
        return sRouterHelper;
    }

    public  <T extends IProvider> T findRouterServer(Class<T> srvice){
        return ARouter.getInstance().navigation(srvice);
    }


}
