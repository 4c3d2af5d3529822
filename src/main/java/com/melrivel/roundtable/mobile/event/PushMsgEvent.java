/*
 * Carries one message string, stored unchanged in a public field.
 */
package com.melrivel.roundtable.mobile.event;

/**
 *
 * 当用户有推送消息事发送事件更新消息界面
 *
 */
public class PushMsgEvent {
    public String message ;

    public PushMsgEvent(String message) {
        this.message = message;
    }
}
