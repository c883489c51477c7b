package com.allanex.abm.config;

/**
 * 权限申请码
 */
public class PermissionConfig {

    /**
     * 存储文件权限
     */
    public static final int SAVE_FILE_PERMISSION = 145;
    /**
     * 读取相机权限
     */
    public static final int GET_CAMERA = 146;
}
