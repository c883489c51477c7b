package com.dalverix.library.cloud.enums;

/**
 * @Description 有效期
 */
public enum ValidPeriod {
    //永久
    PERMANENT,
    //自定义
    LIMITED
}
