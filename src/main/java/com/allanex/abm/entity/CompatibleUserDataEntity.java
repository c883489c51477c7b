/*
 * Plain holder of user profile and session values in public mutable fields with no behavior. Apart
 * from id, every value, including expired_at, is a String, so any parsing is left to the reader.
 */
package com.allanex.abm.entity;

/**
 * 用户信息兼容实体
 **/
public class CompatibleUserDataEntity {

    /**
     * Only numeric field: it reads 0 when unset, while the String fields read null.
     */
    public int id;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 姓名
     */
    public String name;

    /**
     * 手机
     */
    public String mobile;

    /**
     * 头像地址
     */
    public String headimg;

    /**
     * 令牌
     */
    public String token;

    /**
     * 过期时间
     */
    public String expired_at;

    /**
     * 查询的邀请码
     */
    public String invite_code;

    /**
     * 是否验证身份证---新版本不使用
     */
    public String verify;

    /**
     * 课程等级ID
     */
    public String level;

    /**
     * 课程等级名称
     */
    public String level_name;

    public String register_id;

    /**
     * 账户状态
     */
    public String status;
}
