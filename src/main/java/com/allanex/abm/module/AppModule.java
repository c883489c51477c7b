package com.allanex.abm.module;

import com.taobao.weex.common.WXModule;

/**
 * Registered as "AppModule"; it offers the page no method.
 */
public class AppModule extends WXModule {

}
