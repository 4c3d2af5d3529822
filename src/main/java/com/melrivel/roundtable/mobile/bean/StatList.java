/*
 * Gson bean for one line of the report's per-type totals; both values stay strings.
 */
package com.melrivel.roundtable.mobile.bean;

/**
 * One line of the hand-over report's per-type list, e.g. 现金 / "120.5".
 */
public class StatList {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
