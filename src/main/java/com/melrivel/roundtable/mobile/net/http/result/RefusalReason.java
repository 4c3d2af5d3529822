/*
 * Selectable reason entry; string fields default to empty and selected defaults to false.
 */
package com.melrivel.roundtable.mobile.net.http.result;

public class RefusalReason {
    public String code = "";
    public String reason = "";
    public boolean selected = false;
    public String customReason = "";

}
