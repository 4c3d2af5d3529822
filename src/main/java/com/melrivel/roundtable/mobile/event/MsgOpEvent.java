/*
 * Pairs an op string with a message id; both start empty and are then replaced by the constructor
 * arguments.
 */
package com.melrivel.roundtable.mobile.event;

public class MsgOpEvent {

    public String  op = "" ;
    public String msgId = "" ;

    public MsgOpEvent(String op , String msgid){
        this.op = op  ;
        this.msgId = msgid ;
    }
}
