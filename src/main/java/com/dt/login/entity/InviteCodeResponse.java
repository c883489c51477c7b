/*
 * Result of the invite-code check; data holds what the coupon dialog shows.
 */
package com.dt.login.entity;

public class InviteCodeResponse extends BaseResponseEntity{

    public Entity data;

    public class Entity {
        public String id;
        //邀请码
        public String inviteCode;
        //头像
        public String headImage;
        //昵称
        public String nickname;
    }
}
