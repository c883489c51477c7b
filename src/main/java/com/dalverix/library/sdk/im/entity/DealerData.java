/*
 * Extends the common follow-up bean with four more string fields for inviter phone, card level,
 * leader line and register time, each with a plain getter and setter. An instance carries these
 * alongside all inherited fields.
 */
package com.dalverix.library.sdk.im.entity;

/**
 * Overrides nothing, so inherited accessors behave exactly as in the base class.
 */
public class DealerData extends CommonFollowData {

    private String inviterPhone;
    private String cardLevel;
    private String leaderLine;
    private String registerTime;

    public String getInviterPhone() {
        return inviterPhone;
    }

    public void setInviterPhone(String inviterPhone) {
        this.inviterPhone = inviterPhone;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getLeaderLine() {
        return leaderLine;
    }

    public void setLeaderLine(String leaderLine) {
        this.leaderLine = leaderLine;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
