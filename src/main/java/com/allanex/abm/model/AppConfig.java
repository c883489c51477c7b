/*
 * Mutable bean of app-wide settings: a project name, a log limit, and boolean switches with plain
 * getters and setters that store whatever they are given. Three feature groups each have a general
 * flag plus separate android and ios flags, and httpdns_opend stands alone. The class keeps every
 * flag independent and never combines a general flag with its platform variants, so which flags to
 * check is decided by the caller. Unset values read as null, 0 or false.
 */
package com.allanex.abm.model;

/**
 * APP 公用配置文件
 *
 */

public class AppConfig {
    private String project_name;
    /**
     * Reads 0 when unset; no range or minimum is enforced here.
     */
    private int logs_max;
    /**
     * First of a group of three: huawei_cloud and its _android and _ios variants can disagree, for
     * example true, false, true, and each getter returns its own value unchanged.
     */
    private boolean huawei_cloud;
    private boolean huawei_cloud_android;
    private boolean huawei_cloud_ios;
    private boolean ali_cloud;
    private boolean ali_cloud_android;
    private boolean ali_cloud_ios;
    /**
     * Single switch with no per-platform variants, unlike the three grouped features.
     */
    private boolean httpdns_opend;
    /**
     * Same three-flag pattern as the cloud groups above, stored independently.
     */
    private boolean weex_oss;
    private boolean weex_oss_android;
    private boolean weex_oss_ios;

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getLogs_max() {
        return logs_max;
    }

    public void setLogs_max(int logs_max) {
        this.logs_max = logs_max;
    }

    public boolean isHuawei_cloud() {
        return huawei_cloud;
    }

    public void setHuawei_cloud(boolean huawei_cloud) {
        this.huawei_cloud = huawei_cloud;
    }

    public boolean isHuawei_cloud_android() {
        return huawei_cloud_android;
    }

    public void setHuawei_cloud_android(boolean huawei_cloud_android) {
        this.huawei_cloud_android = huawei_cloud_android;
    }

    public boolean isHuawei_cloud_ios() {
        return huawei_cloud_ios;
    }

    public void setHuawei_cloud_ios(boolean huawei_cloud_ios) {
        this.huawei_cloud_ios = huawei_cloud_ios;
    }

    public boolean isAli_cloud() {
        return ali_cloud;
    }

    public void setAli_cloud(boolean ali_cloud) {
        this.ali_cloud = ali_cloud;
    }

    public boolean isAli_cloud_android() {
        return ali_cloud_android;
    }

    public void setAli_cloud_android(boolean ali_cloud_android) {
        this.ali_cloud_android = ali_cloud_android;
    }

    public boolean isAli_cloud_ios() {
        return ali_cloud_ios;
    }

    public void setAli_cloud_ios(boolean ali_cloud_ios) {
        this.ali_cloud_ios = ali_cloud_ios;
    }

    public boolean isHttpdns_opend() {
        return httpdns_opend;
    }

    public void setHttpdns_opend(boolean httpdns_opend) {
        this.httpdns_opend = httpdns_opend;
    }

    public boolean isWeex_oss() {
        return weex_oss;
    }

    public void setWeex_oss(boolean weex_oss) {
        this.weex_oss = weex_oss;
    }

    public boolean isWeex_oss_android() {
        return weex_oss_android;
    }

    public void setWeex_oss_android(boolean weex_oss_android) {
        this.weex_oss_android = weex_oss_android;
    }

    public boolean isWeex_oss_ios() {
        return weex_oss_ios;
    }

    public void setWeex_oss_ios(boolean weex_oss_ios) {
        this.weex_oss_ios = weex_oss_ios;
    }
}
