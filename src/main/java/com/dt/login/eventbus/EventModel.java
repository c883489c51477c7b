/*
 * Event payload that pairs an EventActionConfig action id with a text message.
 */
package com.dt.login.eventbus;

public class EventModel {
    //接收方法事件
    public int action;

    //消息
    public String message;
}
