/*
 * Parses ints from objects or strings, returning a default (0 for objects) on null or unparsable
 * input.
 */
package com.allanex.abm.utils;

public class StringUtils {

    public static int toInt(Object object) {
        return object == null ? 0 : toInt(object.toString(), 0);
    }

    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

}
