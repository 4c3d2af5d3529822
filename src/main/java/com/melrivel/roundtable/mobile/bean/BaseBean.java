package com.melrivel.roundtable.mobile.bean;

import java.io.Serializable;

/**
 * Plain answer of the cloud FastApi calls (Gson): errcode and errmsg only.
 */
public class BaseBean implements Serializable {
    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
