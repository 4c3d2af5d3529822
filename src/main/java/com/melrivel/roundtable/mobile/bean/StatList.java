package com.melrivel.roundtable.mobile.bean;

import java.io.Serializable;

/**
 * One line of the hand-over report's per-type list, e.g. 现金 / "120.5".
 */
public class StatList implements Serializable {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
