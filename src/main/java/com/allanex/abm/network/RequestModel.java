/*
 * Builds the default parameters for network requests on top of BaseRequestModel: the constructor
 * adds pt_type 2, and the overrides supply fixed from and device values plus the app version.
 */
package com.allanex.abm.network;

import com.daldero.network.BaseRequestModel;
import com.dalverix.library.framework.utils.PackageUtil;
import com.allanex.abm.DataTreeApplication;

/**
 * 描述 ：接口请求参数封装
 */
public class RequestModel extends BaseRequestModel {
    //如果添加请求参数与默认不一致，可重写相应方法

    public RequestModel() {
        put("pt_type", 2);
    }

    /**
     * 渠道
     */
    @Override
    protected void putFrom() {
        put("from", "data-tree");
    }

    /**
     * 版本号
     */
    @Override
    protected void putVersion() {
        // Reads the version name through the application singleton, so
        // DataTreeApplication.getInstance() must already be set when this runs.
        put("version", PackageUtil.getVersionName(DataTreeApplication.getInstance()));
    }

    /**
     * 设备类型
     */
    @Override
    protected void putDevice() {
        put("device", "android");
    }

}
