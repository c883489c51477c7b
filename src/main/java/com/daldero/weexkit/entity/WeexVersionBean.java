/*
 * Wraps a nested data object that exposes only module_id; both stay null unless filled in.
 */
package com.daldero.weexkit.entity;

/**
 * weex 版本信息
 */
public class WeexVersionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String module_id;

        public String getModule_id() {
            return module_id;
        }
    }
}
