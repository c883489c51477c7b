/*
 * Collects app, device, system and user values plus a detail URL and a nick name into a standalone
 * bean that exposes only setters, so no method here reads the values back. It does not extend
 * CommonFollowData, though several field names match.
 */
package com.dalverix.library.sdk.im.entity;

public class FollowData {

    private String appVerssion;
    private String device;
    private String systemVersion;
    private String userLevel;
    private String phone;
    private String Idcode;
    private String detailurl;
    private String nickName;

    public void setAppVerssion(String appVerssion) {
        this.appVerssion = appVerssion;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The parameter has exactly the field's name Idcode, so the this prefix is needed to reach the
     * field.
     */
    public void setIdcode(String Idcode) {
        this.Idcode = Idcode;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
