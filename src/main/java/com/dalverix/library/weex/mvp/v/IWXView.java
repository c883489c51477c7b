package com.dalverix.library.weex.mvp.v;

import com.dalverix.library.framework.base.IView;

/**
 * Page side of the Weex page contract: WXPresenter asks it about the cache and the config, and
 * hands it the bundle text.
 */
public interface IWXView extends IView {

    /**
     * Whether bundles are cached on disk and in wx-config.db.
     */
    boolean isOpenWXLocal();

    /**
     * Fetches the page's config (md5 and source url) and then its bundle.
     */
    void requestConfig(String moduleId);

    /**
     * Whether the md5 stored with the cached bundle is still the current one.
     */
    boolean checkMD5(String md5);

    /**
     * The bundle text, or isSuccess false with no content; isLoadCache tells a cached bundle.
     */
    void getWXContent(boolean isSuccess, boolean isLoadCache, String content);

    void setErrViewStatus(boolean isShow);

    void setLoadingViewStatus(boolean isShow);

    void reloadJS(String url);

    /**
     * Starts loading the page's bundle.
     */
    void loadWX();

    int getLoadingLayout();

    int getErrLayout();
}
