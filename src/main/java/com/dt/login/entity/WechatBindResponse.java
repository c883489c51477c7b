/*
 * WeChat bind result; data is user info plus step code, token, union id and nickname.
 */
package com.dt.login.entity;

public class WechatBindResponse extends BaseResponseEntity{
    public Entity data;

    public class Entity extends UserInfoBean {
        public String stepCode;
        public String stepCodeToken;

        public String unionId;

        public String nickname;
    }
}
