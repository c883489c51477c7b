package com.allanex.abm.model;

/**
 * The page's invite card: user's name, mobile, head image, a text and the QR image url.
 */
public class InviteQrBean {

    private String des;
    private String name;
    private String mobile;
    private String headimg;
    private String qr;

    public String getDes() {
        return des;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getQr() {
        return qr;
    }
}
