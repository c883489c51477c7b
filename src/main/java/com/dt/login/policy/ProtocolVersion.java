/*
 * Holds the privacy-policy and service-agreement versions that one user id has agreed to, as a
 * plain bean with a getter and setter for each of its three string fields.
 */
package com.dt.login.policy;

/**
 * 用户已同意的协议版本
 * One entry per user id in the acg_protocol store's "protocol" JSON list.
 */
public class ProtocolVersion {
    /**
     * Identifies the entry; both versions belong to this user.
     */
    private String userId;
    //隐私政策版本
    private String privacyProtocolVersion;
    //服务协议版本
    private String serveProtocolVersion;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrivacyProtocolVersion() {
        return privacyProtocolVersion;
    }

    public void setPrivacyProtocolVersion(String privacyProtocolVersion) {
        this.privacyProtocolVersion = privacyProtocolVersion;
    }

    public String getServeProtocolVersion() {
        return serveProtocolVersion;
    }

    public void setServeProtocolVersion(String serveProtocolVersion) {
        this.serveProtocolVersion = serveProtocolVersion;
    }
}
