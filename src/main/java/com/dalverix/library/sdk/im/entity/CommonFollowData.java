/*
 * Holds a set of string values about a user and the app and device they use, such as IP, app
 * version, device, system version, phone numbers, level, line and tag, as a mutable bean with a
 * getter and setter for each field. Every field starts as null and is stored exactly as passed in,
 * with no checks or conversion.
 */
package com.dalverix.library.sdk.im.entity;

/**
 * Not final, so a subclass such as DealerData inherits every field and accessor here.
 */
public class CommonFollowData {

    private String ip;
    private String appVerssion;
    private String device;
    private String systemVersion;
    private String Idcode;
    private String phone;
    private String higherPhone;
    private String userLevel;
    private String timeLine;
    private String tag;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppVerssion() {
        return appVerssion;
    }

    public void setAppVerssion(String appVerssion) {
        this.appVerssion = appVerssion;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getIdcode() {
        return Idcode;
    }

    public void setIdcode(String idcode) {
        // The parameter is lower-case idcode, so the bare name Idcode here resolves to the field
        // and no this prefix is needed.
        Idcode = idcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHigherPhone() {
        return higherPhone;
    }

    public void setHigherPhone(String higherPhone) {
        this.higherPhone = higherPhone;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
