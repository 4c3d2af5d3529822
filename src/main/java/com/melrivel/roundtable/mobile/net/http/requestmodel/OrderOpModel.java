/*
 * Builds the body for order actions. The constructor fixes order_no and op_version from the order.
 * confirm then fills pro_data with confirm rows, sets op and returns the whole object as JSON.
 * op() only sets op and returns this for chaining, without serializing anything.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单操作类
 * 所有订单动作.op字段属于该类
 */

public class OrderOpModel {

    public String op;
    /**
     * 菜品
     */
    public Object pro_data = "";
    /**
     * 付款方式
     */
    public Object pay_data = "";
    public String order_no;

    public String card_no;

    public String auth_code;
    public int op_version;

    /**
     * op_version is copied once here, so a change to the order's op_ver after construction is not
     * sent.
     */
    public OrderOpModel(Order order) {
        this.op_version = order.op_ver;
        this.order_no = order.no;
    }

    /**
     * 点菜确认
     *
     * @param prolist
     * @return
     */
    public String confirm(OrderPro... prolist) {
        // Serializes one OrderOpConfirm row per item. pay_data stays "" unless set elsewhere.
        List<OrderOpConfirm> rows = new ArrayList<>();
        for (OrderPro orderPro : prolist) rows.add(new OrderOpConfirm(orderPro));
        pro_data = rows;
        this.op = "confirm";
        return createJson(this);
    }

    public OrderOpModel op(String op) {
        this.op = op;
        return this;
    }

    private String createJson(Object object) {
        return JsonUtil.toJson(object);
    }
}
