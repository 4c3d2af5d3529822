/*
 * Carries an item's id and name, with retreatNumber as num: the quantity being returned, not the
 * ordered amount.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import com.melrivel.roundtable.mobile.bean.OrderPro;

/**
 * 退菜
 */
public class OrderOpRetreatPro {
    public String name;
    public float num;
    public String id;

    public OrderOpRetreatPro(OrderPro orderPro) {
        this.name = orderPro.getName();
        this.id = orderPro.id;
        this.num = orderPro.retreatNumber;
    }
}
