/*
 * Exposes a native secret getter from config-lib, loaded when the class initializes.
 */
package com.dalverix.library.ndk;

public class ConfigurationManager {
    static {
        System.loadLibrary("config-lib");
    }

    public static native String getCloudSecret();
}
