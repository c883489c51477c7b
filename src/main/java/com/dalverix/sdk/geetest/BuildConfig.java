package com.dalverix.sdk.geetest;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dalverix.sdk.geetest";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lib";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    @Deprecated
    public static final String APPLICATION_ID = "com.dalverix.sdk.geetest";
}
