package com.dalverix.library.framework.utils;

public final class MobileUtil {

    /**
     * Masks the four digits before the last four, e.g. "13800001234" gives "138****1234". A text
     * shorter than eight characters is returned as it is.
     */
    public static String mobileMiddleHide(String mobile) {
        if (mobile == null || mobile.length() < 8) {
            return mobile;
        }
        int len = mobile.length();
        return mobile.substring(0, len - 8) + "****" + mobile.substring(len - 4);
    }
}
