/*
 * Pairs a refusal reason code with its text and an in-memory selection flag.
 */
package com.melrivel.roundtable.mobile.bean;

public class RefusalReason {
    public String code;
    public String reason;

    public boolean seleted = false;//点击之后显示打钩之类的效果

}
