/*
 * App configuration data. The nested offline-cache entry exposes its three fields only through
 * getters, and nothing here sets them.
 */
package com.dalverix.library.httpcache.bean;

/**
 * 应用配置
 */
public class DCAppConfigBean {

    /**
     * 接口离线缓存配置：url 为去掉参数的接口地址，times 为缓存有效期（秒），local 为是否走本地缓存
     */
    public static class InterfaceOfflineBean {
        private String url;
        private int times;
        private boolean local;

        public String getUrl() {
            return url;
        }

        public int getTimes() {
            return times;
        }

        public boolean isLocal() {
            return local;
        }
    }
}
