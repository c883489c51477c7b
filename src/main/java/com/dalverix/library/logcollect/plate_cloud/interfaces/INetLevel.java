package com.dalverix.library.logcollect.plate_cloud.interfaces;

/**
 * ================================================
 * 网络通用监听接口，在网络请求层在需要的地方封装成该接口
 * <p>
 */
public interface INetLevel {
    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    String getUserId();
}
