/*
 * Response carrying an order and two separate order-product lists, retreatPros and addedPros, each
 * initialised empty.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;

import java.util.ArrayList;

public class OrderDetailResult extends BaseResult {
    public Order order;
    public ArrayList<OrderPro> retreatPros = new ArrayList<>();
    public ArrayList<OrderPro> addedPros = new ArrayList<>();
}
