/*
 * Response returning the created order alongside the inherited code and message.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Order;

public class CreateOrderResult extends BaseResult {
    public Order order;
}
