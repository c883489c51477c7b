package com.dt.login.entity;

/**
 * 用户信息
 * The user that the login answers carry (LoginResponse.Entity and WechatBindResponse.Entity extend
 * it) and that the user store keeps as JSON, so the field names are the server's keys.
 */
public class UserInfoBean {
    private int id;
    private String token;
    private String mobile;
    //昵称
    private String name;
    //头像
    private String heading;
    private String headImg;
    //邀请码
    private String invite_code;
    private String verify;
    private String level;
    private String level_name;
    private String status;
    /**
     * Written by the home page from the /user/level answer before the menus are filtered.
     */
    public int brandProviderLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
