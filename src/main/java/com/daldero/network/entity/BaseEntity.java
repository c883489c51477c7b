/*
 * Holds the response code field and compares it with zero in isSuccess.
 */
package com.daldero.network.entity;

/**
 * 接口返回基类：code 为 0 表示成功
 */
public class BaseEntity {

    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
