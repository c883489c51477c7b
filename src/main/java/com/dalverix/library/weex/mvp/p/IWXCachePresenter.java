package com.dalverix.library.weex.mvp.p;

import com.dalverix.library.weex.entity.WXConfigEntity;

/**
 * The bundle cache as the presenter sees it: a config row per module id and the bundle text.
 */
public interface IWXCachePresenter {

    WXConfigEntity getCacheConfig(String moduleId);

    boolean hasCacheFile(String moduleId);

    String getCacheContent(String moduleId);

    void saveFile(WXConfigEntity entity, String result);
}
