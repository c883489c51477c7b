package com.dalverix.sdk.geetest.utils;

/**
 * Captcha risk types; SLIDE is the slider challenge.
 */
public enum RiskTypeEnum {
    SLIDE
}
