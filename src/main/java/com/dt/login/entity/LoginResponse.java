/*
 * Login or registration result: user info plus step code, token and union id.
 */
package com.dt.login.entity;

public class LoginResponse extends BaseResponseEntity {
    public Entity data;

    public class Entity extends UserInfoBean {
        public String stepCode;
        public String stepCodeToken;
        public String unionId;
    }
}
