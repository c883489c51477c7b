/*
 * Turns a JSON routing message from Weex script into an action by reading data.action, stripping
 * any scheme before ":/", and moving a query string into a Bundle. The remaining path is looked up
 * in the router.yaml asset. A match names a BaseRouterModule subclass, which is built once by
 * reflection and cached. Two fixed paths go to built-in toast and open-URL handlers, and every
 * other path becomes an ARouter navigation. The script learns the outcome through its JS callback
 * as a map with a boolean ok.
 */
package com.dalverix.library.weex.module.hybrid;

import android.os.Bundle;
import android.text.TextUtils;

import com.allanex.abm.module.BaseMessageModule;
import com.dalverix.library.framework.tools.FrameWorkLogger;
import com.dalverix.library.weex.R;
import com.dalverix.library.weex.module.router.BaseRouterModule;
import com.dalverix.library.weex.module.router.OpenOtherAPPModule;
import com.dalverix.library.weex.module.router.ToastModule;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;

/**
 * 说明:paths路由跳转
 */
public class RouterModule extends BaseMessageModule {

    /**
     * Handler instances keyed by fully qualified class name, one per class. Handlers resolved
     * through yaml and the two built-in ones in checkType share this map, so a yaml entry naming
     * ToastModule reuses the same object.
     */
    private Map<String, BaseRouterModule> routerModules = new HashMap<>();

    /*路由标识*/
    public static final String HYBRID_TYPE = "router";



    /**
     * Bad JSON, an unknown class, a non-string yaml value or an unreadable asset all reach the
     * catch and report ok false. A missing data object or an empty action returns with no callback
     * at all.
     */
    @Override
    public void doActionWithMessage(String message, JSCallback callback) {
        if (mWXSDKInstance == null) {
            return;
        }
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        FrameWorkLogger.d("路由", "path = "+message);
        InputStream inputStream = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson == null) {
                return;
            }
            String path = dataJson.optString("action", "");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            //正常：xxxxxx://paths/path
            //替换"://"前的协议
            if (path.contains(":/")) {
                String[] paramsKey = path.split(":/");
                if (paramsKey.length > 1) {
                    path = path.replace(paramsKey[0] + ":/", "");
                } else {
                    invoke(false, callback);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            if (path.contains("?")) {//如果携带参数，
                StringBuilder stringBuffer = new StringBuilder(path);
                // Only the first "?" splits, so "/a/b?x=1&y=2" gives path "/a/b" and parameters
                // "x=1&y=2". A path without "?" keeps an empty Bundle.
                int index = path.indexOf("?");
                String paramStr = stringBuffer.substring(index + 1, stringBuffer.length());//取出参数部分
                path = stringBuffer.substring(0, index);//取出路径部分
                bundle = getBundle(paramStr);
            }
            // The mapping is read and parsed from assets on every call, and the stream is closed
            // in finally.
            inputStream = mWXSDKInstance.getContext().getAssets().open("router.yaml");
            Yaml yaml = new Yaml();
            //直接加载为map
            HashMap deviceMaps = yaml.loadAs(inputStream, HashMap.class);
            // Keys are matched against the path after the scheme and query are removed, so yaml
            // keys must look like "/paths/detail".
            if (deviceMaps.containsKey(path)) {//在配置文件中找到path对应的跳转模块
                String clazz = (String) deviceMaps.get(path);
                if (clazz != null) {
                    //当前跳转类已经缓存到集合中
                    if (routerModules.containsKey(clazz)) {
                        BaseRouterModule baseRouterModule = routerModules.get(clazz);
                        if (baseRouterModule != null) {
                            baseRouterModule.doPathWithBundle(mWXSDKInstance, path, bundle, callback);
                            return;
                        }
                    }

                    // Instantiation needs a public no-argument constructor. A class that is not a
                    // BaseRouterModule is ignored and the callback is never invoked.
                    Class clazzs = Class.forName(clazz);
                    Object action = clazzs.newInstance();
                    if (action instanceof BaseRouterModule) { //继承于BaseRouterModule的才处理
                        BaseRouterModule baseRouterModule = (BaseRouterModule) action;
                        routerModules.put(clazz, baseRouterModule);
                        baseRouterModule.doPathWithBundle(mWXSDKInstance, path, bundle, callback);
                    }
                }
            } else {
                //指定类型的路由功能自己处理，否则就使用普通路由跳转
               if(!checkType(path, bundle, callback)){
                   navigationRouter(path, bundle, callback);
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
            invoke(false, callback);
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * 普通路由跳转功能
     *
     * @param path
     * @param bundle
     * @param callback
     */
    private void navigationRouter(String path, Bundle bundle, JSCallback callback) {

        Postcard postcard = ARouter.getInstance().build(path).with(bundle);
        //如果是登录页跳转
        if (TextUtils.equals("/login/login", path)) {
            // Login slides in from the bottom, and the exit animation 0 means the current page
            // leaves without an animation.
            postcard.withTransition(R.anim.module_framework_slide_in_from_bottom, 0);
        }
        // The script hears back only from onFound (ok true) or onLost (ok false). Arrival and
        // interruption send nothing further.
        postcard.navigation(mWXSDKInstance.getContext(), new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                invoke(true, callback);
            }

            @Override
            public void onLost(Postcard postcard) {
                invoke(false, callback);
            }

            @Override
            public void onArrival(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    /**
     * A null callback means the caller wants no answer.
     */
    private void invoke(boolean success, JSCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ok", success);
        callback.invoke(params);
    }

    /**
     * Splits "a=1&b=2" into string extras a and b. Empty pieces and pieces that do not split into
     * exactly two parts, such as "flag", "a=" or "a=b=c", are skipped. A repeated key keeps its
     * last value, and no URL decoding is applied.
     */
    private Bundle getBundle(String s) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(s)) {
            return bundle;
        }

        String[] array = s.split("&");
        for (String str : array) {
            if (!TextUtils.isEmpty(str)) {
                String[] indexStr = str.split("=");
                if (indexStr.length == 2) {
                    bundle.putString(indexStr[0], indexStr[1]);
                }
            }
        }
        return bundle;
    }

    /**
     * 重新回到module时刷新数据
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (routerModules != null && !routerModules.isEmpty()) {
            //遍历路由module，分别刷新数据
            for (Map.Entry<String, BaseRouterModule> entry : routerModules.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onActivityResume();
                }
            }
        }

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The cache is cleared and set to null here, and the null check in onActivityResume keeps
        // a later resume from failing.
        if(routerModules!= null){
            routerModules.clear();
            routerModules = null;
        }
    }

    /**
     * 检查不是普通路由跳转的path类型
     *
     * @param path
     * @param bundle
     * @param callback
     * @return 是否是指定类型的路由
     */
    private boolean checkType(String path, Bundle bundle, JSCallback callback) {

        if(TextUtils.isEmpty(path)){
            return false;
        }

        // Each built-in handler is created on first use and stored under its class name, so later
        // calls and onActivityResume reach the same instance. Only these two paths return true.
        switch (path) {
            case "/toast/show"://通用toast类型
                //已缓存时直接使用
                if(routerModules.containsKey(ToastModule.class.getName())){
                    BaseRouterModule baseRouterModule = routerModules.get(ToastModule.class.getName());
                    if(baseRouterModule != null){
                        baseRouterModule.doPathWithBundle(mWXSDKInstance, path, bundle, callback);
                        return true;
                    }
                }
                //当前跳转类未被缓存
                ToastModule toastModule = new ToastModule();
                routerModules.put(ToastModule.class.getName(), toastModule);
                toastModule.doPathWithBundle(mWXSDKInstance, path, bundle, callback);
                return true;
            case "/system/openUrl":
                //已缓存时直接使用
                if(routerModules.containsKey(OpenOtherAPPModule.class.getName())){
                   BaseRouterModule baseRouterModule = routerModules.get(OpenOtherAPPModule.class.getName());
                    if(baseRouterModule != null){
                        baseRouterModule.doPathWithBundle(mWXSDKInstance, path, bundle, callback);
                        return true;
                    }
                }
                //当前跳转类未被缓存
                OpenOtherAPPModule openOtherAPPModule = new OpenOtherAPPModule();
                routerModules.put(OpenOtherAPPModule.class.getName(), openOtherAPPModule);
                openOtherAPPModule.doPathWithBundle(mWXSDKInstance, path, bundle, callback);
                return true;
        }

        return false;
    }

}
