// Stand-in for the Weex SDK's WXUtils (com.taobao.weex), which no registry serves. Reads a page
// attribute value as a String or a Boolean, with the default for null.
package com.taobao.weex.utils;

public class WXUtils {
    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /** A Boolean as it is; other values by their text ("true" in any case is true). */
    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return Boolean.parseBoolean(value.toString().trim());
    }
}
