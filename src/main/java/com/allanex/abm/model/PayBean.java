/*
 * Holds the pay order's fields under their key names, each read through a getter only; timestamp
 * is the one numeric field, and all the others, sign and noncestr among them, are strings.
 */
package com.allanex.abm.model;

/**
 * The WeChat pay order the page's server made, as the keys of its "json".
 */
public class PayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private int timestamp;
    private String out_trade_no;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSign() {
        return sign;
    }
}
