/*
 * Pairs a version string with a list of WXConfigEntity items; both are null until assigned.
 */
package com.allanex.abm.entity;

import com.dalverix.library.weex.entity.WXConfigEntity;

import java.util.List;

/**
 * 所有的配置文件模型
 */
public class WXAllConfigModel {

    public String version;
    public List<WXConfigEntity> list;
}
