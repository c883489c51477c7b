package com.daldero.weexkit;

/**
 * @Description: 应用Api配置
 */
public class WeexApiConfig {
    /**
     * 应用配置
     */
    public static final String WEEX_CINFIG = "index/weexconfig";
}
