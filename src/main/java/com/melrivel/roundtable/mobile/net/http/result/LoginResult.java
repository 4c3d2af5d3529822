/*
 * Login response carrying a session id and the staff record on top of the inherited code and
 * message.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Staff;

public class LoginResult extends BaseResult {
    public String sessionid;
    public Staff staff;

    /**
     * Prints only the session id, code and message; the staff record and pay_no are left out.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "sessionid='" + sessionid + '\'' +
                ", errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
