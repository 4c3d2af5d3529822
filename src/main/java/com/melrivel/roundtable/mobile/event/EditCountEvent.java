/*
 * Event-bus message that holds the quantity text; empty or non-numeric text reaches receivers
 * unchanged.
 */
package com.melrivel.roundtable.mobile.event;

/**
 * 点菜数量输入有变动。The count travels as the text typed, not parsed here.
 */
public class EditCountEvent {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
