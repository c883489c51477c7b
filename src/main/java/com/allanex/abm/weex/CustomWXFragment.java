/*
 * Weex fragment that works out the script host and module id from the page URL, then fetches the
 * script. When OSS weex is on, requestConfig first asks the CDN config for the module and
 * downloads only when the reported md5 differs from wxMD5; otherwise it requests the default
 * script URL directly. loadWX may load a local index entry, which getWXJsUrl and checkMD5 then
 * use. Load timing and cache or online status are sent as logs once content arrives and rendering
 * succeeds.
 */
package com.allanex.abm.weex;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.daldero.weexkit.entity.CDNWeexConfigEntity;
import com.daldero.weexkit.util.CDNHelper;
import com.daldero.weexkit.util.OnCDNListener;
import com.dalverix.library.framework.tools.FrameWorkLogger;
import com.dalverix.library.weex.base.BaseWXFragment;
import com.dalverix.library.weex.entity.WXConfigEntity;
import com.allanex.abm.ApkConstant;
import com.allanex.abm.R;
import com.taobao.weex.WXSDKInstance;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CustomWXFragment extends BaseWXFragment {

    private WXConfigEntity indexConfigEntity;
    private ViewGroup rootView;
    /**
     * Set in loadWX; onRenderSuccess measures the render time from it.
     */
    private long loadTime = 0;
    /**
     * Copied from the last getWXContent call so that onRenderSuccess can report local or online
     * loading.
     */
    private boolean isLoadCache = false;
    /**
     * 自定义的 moduleId .js
     */
    private String weexSource = "/data-tree-weex_weex(_)?(dev)?(testing)?(release)?/(js/)?";
    /**
     * Like weexSource, the underscore and each environment suffix are optional, so both a bare
     * prefix and a suffixed one match.
     */
    private String moduleSource = "/module-weexSource_weex(_)?(dev)?(testing)?(release)?/(js/)?";

    @Override
    public void initView() {
        super.initView();
        rootView = (ViewGroup) findView(R.id.frame_root);
        findView(R.id.resetLoad).setOnClickListener(view -> {
            setErrViewStatus(false);
            setLoadingViewStatus(true);
            // Clearing the md5 makes the retry treat any CDN result as new, and lets the fallback
            // URL be used if the CDN gives nothing.
            wxMD5 = "";
            getOSSWXConfig();
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected String createWXHostname(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // Paths containing "/common/" are served from the module API host; every other
                // URI, including null or empty paths, uses the weex server host.
                if (path.contains("/common/")) {
                    return ApkConstant.moudleApi();
                }
            }
        }
        return ApkConstant.getWeexServerAPi();
    }

    /**
     * 通过url获取模块id
     *
     * @param uri
     * @return
     */
    @Override
    protected String createModuleID(Uri uri) {
        String iModuleId = "";
        if (uri != null) {
            String path = uri.getPath();
            if (path != null && !TextUtils.isEmpty(path)) {
                // The id is whatever follows the last match of the marker. For example,
                // "/x/dist/home.js" gives "home.js". Java's split drops trailing empty pieces, so
                // a path that ends with the marker yields the text before it. With no marker, the
                // id stays empty.
                if (path.contains("/dist/")) {
                    //获取JS文件名
                    String[] strings = path.split("/dist/");
                    iModuleId = strings[strings.length - 1];
                } else if (Pattern.compile(weexSource).matcher(path).find()) {
                    //获取JS文件名
                    String[] strings = path.split(weexSource);
                    iModuleId = strings[strings.length - 1];
                } else if (Pattern.compile(moduleSource).matcher(path).find()) {
                    //获取JS文件名
                    String[] strings = path.split(moduleSource);
                    iModuleId = strings[strings.length - 1];
                }
                Log.i("moduleId", iModuleId);
            }
        }
        return iModuleId;
    }


    @Override
    public int getErrLayout() {
        return R.layout.content_weex_err;
    }

    @Override
    public int getLoadingLayout() {
        return R.layout.content_weex_loading;
    }

    private void getOSSWXConfig() {
        // The disposable is bound to the fragment so the CDN request can be cancelled together
        // with it.
        CDNHelper.getCDNJson(getModuleId(), new OnCDNListener() {
            @Override
            public void onStart(Disposable disposable) {
                bindDisposable(disposable);
            }

            @Override
            public void onResult(CDNWeexConfigEntity entity) {
                // No CDN entry, and nothing loaded yet: fall back to the default script URL.
                if (entity == null && TextUtils.isEmpty(wxMD5)) {
                    getPresenter().requestWXContent(getWXJsUrl(), getModuleId(), wxMD5);
                    return;
                }
                // A new md5 is stored before the request, so a later identical result is ignored;
                // an unchanged md5 triggers no download.
                if (entity != null && !TextUtils.equals(wxMD5, entity.md5)) {
                    wxMD5 = entity.md5;
                    getPresenter().requestWXContent(entity.source_url, getModuleId(), wxMD5);
                }

            }

            @Override
            public void onErr(String msg) {
                // On a CDN error, the fallback only runs if no script version has been loaded yet;
                // otherwise the current content is kept.
                if (TextUtils.isEmpty(wxMD5)) {
                    getPresenter().requestWXContent(getWXJsUrl(), getModuleId(), wxMD5);
                }
            }
        });
    }

    @Override
    public void requestConfig(String url) {
        //未启用 OSS weex 时直接请求 js 内容
        if (!CDNHelper.isUserOSSWeex()) {
            getPresenter().requestWXContent(getWXJsUrl(), getModuleId(), wxMD5);
            return;
        }
        getOSSWXConfig();
    }

    /******************************************start weex get js config************************************************************************/


    @Override
    public String getWXJsUrl() {
        // The local entry's URL is used only in local mode and after loadWX has found an entry for
        // this module.
        if (indexConfigEntity != null && WXConfigManager.getInstance().isUserLocal()) {
            return indexConfigEntity.getSource_url();
        }
        return super.getWXJsUrl();
    }

    @Override
    public boolean checkMD5(String md5) {
        // An empty md5 or no local entry counts as a mismatch.
        if (!TextUtils.isEmpty(md5) && indexConfigEntity != null) {
            return TextUtils.equals(md5, indexConfigEntity.getMd5());
        }
        return false;
    }

    @Override
    public void loadWX() {
        loadTime = System.currentTimeMillis();
        String moduleId = getModuleId();
        if (WXConfigManager.getInstance().isUserLocal()) {
            // The entry is looked up before presenter.loadWX so that getWXJsUrl and checkMD5 can
            // already see it during the load.
            indexConfigEntity = WXConfigManager.getInstance().getIndexModule(moduleId);
        }
        getPresenter().loadWX(moduleId);
    }

    @Override
    public void getWXContent(boolean isSuccess, boolean isLoadCache, String response) {
        super.getWXContent(isSuccess, isLoadCache, response);
        // Stored for onRenderSuccess, which fires later.
        this.isLoadCache = isLoadCache;
        Map<String, String> params = new HashMap<>();
        params.put("moduleId ", getModuleId());
        // Cached loads log the local entry's md5 under this key; online loads log the
        // current wxMD5.
        params.put("md5 ", isLoadCache && indexConfigEntity != null ? indexConfigEntity.getMd5() : wxMD5);
        params.put("status ", isLoadCache ? "localLoad" : "onlineLoad");
        WXConfigManager.getInstance().sendLog("weex-config-md5-log", "weex-get-js-file-load", params);
    }

    @Override
    public boolean isOpenWXLocal() {
        return WXConfigManager.getInstance().isUserLocal();
    }


    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // The elapsed time covers everything from loadWX until rendering finishes, including any
        // CDN lookup and download.
        long time = System.currentTimeMillis() - loadTime;
        FrameWorkLogger.d("weex-load", "加载weex时间：" + time + "ms");
        Map<String, String> params = new HashMap<>();
        params.put("status", isLoadCache ? "localLoad" : "onlineLoad");
        params.put("moduleId", getModuleId());
        params.put("jsLoadTime", time + "ms");
        params.put("weexUrl", getWXJsUrl());
        WXConfigManager.getInstance().sendLog("weex-load-page-info-log", "weex-load-js-file-time", params);
    }

    @Override
    public synchronized void reload() {
        super.reload();
    }

    @Override
    public void onException(String errorCode, String msg, String detail) {
        super.onException(errorCode, msg, detail);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
    }

    /******************************************end weex get js config************************************************************************/
}
