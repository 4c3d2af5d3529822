/*
 * Base of the Gson reply beans; subclasses inherit errmsg and its getter.
 */
package com.melrivel.roundtable.mobile.bean;

/**
 * Plain answer of the cloud FastApi calls (Gson): only errmsg is read.
 */
public class BaseBean {
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }
}
