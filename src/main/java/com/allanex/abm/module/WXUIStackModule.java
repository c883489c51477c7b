/*
 * Registers as a Weex module with no methods of its own.
 */
package com.allanex.abm.module;

import com.taobao.weex.common.WXModule;

public class WXUIStackModule extends WXModule {

}
