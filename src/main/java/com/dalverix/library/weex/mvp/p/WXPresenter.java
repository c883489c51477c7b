/*
 * Decides where the script for a module id comes from. When the view enables local caching, a
 * cached file is used directly if it passes the view's md5 check and its digest matches the stored
 * md5. Otherwise the view is asked to request the config, and requestWXContent later downloads the
 * script. Downloaded content is checked against the expected md5, handed to the view, and then
 * written to disk and to the database through WXCacheManager. getView is checked again at each
 * step, because a null view ends the work.
 */
package com.dalverix.library.weex.mvp.p;

import android.text.TextUtils;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.entity.WXConfigEntity;
import com.dalverix.library.weex.mvp.m.WXModel;
import com.dalverix.library.weex.mvp.v.IWXView;
import com.dalverix.library.weex.util.WXCacheManager;

public class WXPresenter extends BasePresenter<IWXView> implements IWXCachePresenter {

    private WXModel model;

    public WXPresenter(IWXView iView) {
        super(iView);
        model = new WXModel();
    }

    /**
     * 拿到配置，开始加载
     *
     * @param moduleId
     */
    public void loadWX(String moduleId) {
        if (getView() == null) {
            return;
        }
        // With local caching on, the file must exist, its database record must pass checkMD5, and
        // the file's digest must equal the stored md5 ignoring case. Failing any of these falls
        // through to requestConfig.
        if (getView().isOpenWXLocal()) {
            if (!hasCacheFile(moduleId)) {
                //没有本地文件缓存
                getView().requestConfig(moduleId);
                return;
            }
            //数据库中查询本地缓存信息
            WXConfigEntity cacheConfig = getCacheConfig(moduleId);
            if (cacheConfig != null && getView() != null) {
                //判断缓存是否过期，通过md5进行比较，进行远程的资源文件下载
                if (getView().checkMD5(cacheConfig.getMd5())) {
                    String result = getCacheContent(moduleId);
                    if (!TextUtils.isEmpty(result)) {
                        String cacheMd5 = MD5Util.decode(result);
                        if (!TextUtils.isEmpty(cacheMd5) && !TextUtils.isEmpty(cacheConfig.getMd5())) {
                            //数据库的md5,都转为相同情况的字符串大小写
                            if (TextUtils.equals(cacheMd5.toLowerCase(), cacheConfig.getMd5().toLowerCase())) {
                                //拿到缓存本地文件，直接使用本地资源文件
                                getView().getWXContent(true, true, result);
                                return;
                            }
                        }
                    }
                }
            }
            if (getView() != null) {
                getView().requestConfig(moduleId);
            }

        } else {//未开启本地缓存，直接请求配置
            getView().requestConfig(moduleId);

        }

    }


    /**
     * 下载最新的资源文件
     *
     * @param url
     * @param moduleId
     * @param wxMd5    远程bundleJs文件的md5
     */
    public void requestWXContent(String url, String moduleId, String wxMd5) {

        loadNetData(model.getWXContent(url), new INetCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() == null) {
                    return;
                }
                // An empty expected md5 skips the check, so any download is accepted. A mismatch
                // reports failure and nothing is cached.
                if (!matchesMd5(result, wxMd5)) {
                    getView().getWXContent(false, false, null);
                    return;
                }
                getView().getWXContent(true, false, result);//远程加载bundleJs资源文件

                // An existing record is updated in place, keeping any other fields it had. With an
                // empty wxMd5 the content is shown, but WXCacheManager.saveFile declines to store
                // it.
                if (getView().isOpenWXLocal()) {
                    WXConfigEntity cacheConfig = getCacheConfig(moduleId);
                    if (cacheConfig == null) {
                        cacheConfig = new WXConfigEntity();
                    }
                    cacheConfig.setModule_id(moduleId);
                    cacheConfig.setSource_url(url);
                    cacheConfig.setMd5(wxMd5);//远程bundleJs文件的md5
                    saveFile(cacheConfig, result);
                }
            }

            @Override
            public void onFailed(String error, String message) {
                if (getView() == null) {
                    return;
                }
                getView().getWXContent(false, false, null);

            }
        });
    }


    /**
     * Example: an expected md5 in upper case matches the same digest in lower case, because case
     * is ignored. Empty content fails unless md5 is empty too.
     */
    private boolean matchesMd5(String content, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String contentMd5 = MD5Util.decode(content);
        return !TextUtils.isEmpty(contentMd5) && contentMd5.equalsIgnoreCase(md5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取数据库中的缓存配置
     *
     * @param moduleId
     */
    @Override
    public WXConfigEntity getCacheConfig(String moduleId) {
        return WXDBManager.getInstance().query(moduleId);
    }

    /**
     * 根据moduleId判断是否有本地缓存，针对同一个module中的wxContent只需要一次缓存文件就够了
     *
     * @param moduleId
     */
    @Override
    public boolean hasCacheFile(String moduleId) {
        return WXCacheManager.getInstance().hasCacheFile(moduleId);
    }

    /**
     * 获取缓存文件的内容
     *
     * @param moduleId
     */
    @Override
    public String getCacheContent(String moduleId) {
        return WXCacheManager.getInstance().getCacheContent(moduleId);
    }

    /**
     * 保存最新数据到本地和数据库中
     *
     * @param entity
     * @param result
     */
    @Override
    public void saveFile(WXConfigEntity entity, String result) {
        // The view is checked again, so content that arrives after the view is gone or after
        // caching was turned off is not written.
        if (getView() == null) {
            return;
        }
        if (!getView().isOpenWXLocal()) {
            return;
        }
        WXCacheManager.getInstance().saveFile(entity, result);
    }


}
