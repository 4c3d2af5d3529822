/*
 * Response returning one order with the inherited code and message.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Order;

public class HistoryOrderDetailResult extends BaseResult {
    public Order order;
}
