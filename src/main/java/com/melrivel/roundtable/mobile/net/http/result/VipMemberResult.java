/*
 * Response with an alert string and a member list; the alert has a getter and setter, while the
 * list has only a getter.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Member;

import java.util.List;

public class VipMemberResult extends BaseResult {
    private String alert;
    private List<Member>list;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public List<Member> getList() {
        return list;
    }
}
