/*
 * Status code and message shared by every response type here.
 */
package com.dt.login.entity;

public class BaseResponseEntity {
    public String code;
    public String msg;
}
