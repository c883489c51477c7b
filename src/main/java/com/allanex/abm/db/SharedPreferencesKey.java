/*
 * String keys for stored settings; editing a key's text leaves entries saved under the old text
 * unreachable through it.
 */
package com.allanex.abm.db;

public class SharedPreferencesKey {
    public static final String SAVE_SERVER_URL = "server_url_save";
    //微信开通支付的appid
    public static final String WX_APPID_KEY = "wx_appid";
}
