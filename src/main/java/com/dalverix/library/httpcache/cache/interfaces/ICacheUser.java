package com.dalverix.library.httpcache.cache.interfaces;

/**
 * 缓存所属用户
 */
public interface ICacheUser {
    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    String getUserId();
}
