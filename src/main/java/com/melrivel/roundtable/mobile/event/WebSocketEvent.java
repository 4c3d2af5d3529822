/*
 * Pairs an int type with a message string.
 */
package com.melrivel.roundtable.mobile.event;

/**
 *
 * webSocket 的事件
 */
public class WebSocketEvent {

    public int type ;
    public String msg ;

    /**
     * type is meant to hold one of these four codes, but the constructor accepts any int without
     * checking it.
     */
    public static final int WEBSOCKET_EVENT_OPEN     = 1  ;
    public static final int WEBSOCKET_EVENT_CLOSED   = 2 ;
    public static final int WEBSOCKET_EVENT_FAILURE  = 3 ;
    public static final int WEBSOCKET_EVENT_RESPONSE = 4 ;

    public WebSocketEvent(int type , String msg){
        this.type = type ;
        this.msg = msg ;
    }
}
