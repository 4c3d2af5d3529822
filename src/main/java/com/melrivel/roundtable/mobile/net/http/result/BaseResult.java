/*
 * Common base for most response types here. It holds an error code and message, and decides
 * success or a sync request by comparing the code as a string.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public String errcode;
    public String errmsg;
    public String pay_no;

    public BaseResult() {
    }

    /**
     * Stores the numeric code as its decimal string, so passing 0 yields "0" and isSucceed returns
     * true.
     */
    public BaseResult(int errorcode, String msg) {
        this.errcode = errorcode + "";
        this.errmsg = msg;
    }

    public boolean isSucceed() {
        return !TextUtils.isEmpty(errcode) && errcode.equals("0");
    }
    public boolean needSync() {
        return !TextUtils.isEmpty(errcode) && errcode.equals("NEED_SYNCHRO");
    }

    @Override
    public String toString() {
        // If JSON conversion throws, this falls back to the default Object form.
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
            return super.toString();
        }
    }
}
