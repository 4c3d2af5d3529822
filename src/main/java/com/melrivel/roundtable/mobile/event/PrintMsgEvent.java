/*
 * Carries one message string, stored unchanged in a public field.
 */
package com.melrivel.roundtable.mobile.event;

public class PrintMsgEvent {
    public String message ;

    public PrintMsgEvent(String message) {
        this.message = message;
    }
}
