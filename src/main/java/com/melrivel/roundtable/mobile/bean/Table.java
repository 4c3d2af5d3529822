/*
 * Represents one dining table as an ORMLite row that holds occupancy, payment and call state, plus
 * an optional link to its Order. attach builds that Order from order_detail and points the order,
 * its items and its payments back at this table. compress shrinks the link to order_no and
 * orderId, and setEmpty resets occupancy. change moves another table's state onto this one, and
 * copy makes a partial duplicate.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetail;

import java.io.Serializable;

@DatabaseTable
public class Table implements Serializable {
    /**
     * occupy holds the STATUS_* values and pay_status holds the PAYSTATUS_* values. isEmpty and
     * setEmpty use these exact strings, so changing a literal stops it matching rows already
     * saved.
     */
    public static final String STATUS_EMPTY = "空闲";
    public static final String STATUS_OCCUPY = "占用";
    public static final String PAYSTATUS_UNPAID = "未支付";
    public static final String PAYSTATUS_PAID = "有付款";
    public static final String PAYSTATUS_PAYUP = "已结账";

    /**
     * The caller supplies this key and ORMLite does not generate it, so two Table objects with the
     * same id write to one row.
     */
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String name = "";
    @DatabaseField
    public String occupy = STATUS_EMPTY;
    @DatabaseField
    public String occupy_time = "0";

    public int occupy_duration;

    @DatabaseField
    public String pay_status = PAYSTATUS_UNPAID;
    @DatabaseField
    public float price;
    public boolean call;


    @DatabaseField(columnName = "orderId")
    public int orderId;


    public String order_no;
    @DatabaseField
    public int people = 1;

    /**
     * With foreignAutoRefresh, reading a table also loads its Order row.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Order order;

    public boolean selected;

    @DatabaseField
    public int order_index;

    @DatabaseField
    public String order_url;

    public boolean push;

    @DatabaseField
    private String call_status = "";//空字符串为取消等叫

    public String callMsgId = "";

    public OrderDetail order_detail;

    public void setEmpty() {
        occupy = STATUS_EMPTY;
        occupy_time = "0";
        occupy_duration = 0;
        pay_status = PAYSTATUS_UNPAID;
        call = false;
        this.push = false;
        this.call_status = "";

        order = null;

    }

    public boolean isEmpty() {
        // order_no is not stored, so it must be set in memory, as compress does. When it is null
        // or empty the table reports empty even if occupy is STATUS_OCCUPY.
        return occupy.equals(STATUS_EMPTY) || TextUtils.isEmpty(order_no);
    }

    public boolean isCallWait() {
        // A null passed to setCall_status makes this throw NullPointerException.
        return this.call_status.equals("等叫");
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }

    public String getCall_status() {
        return call_status;
    }

    /**
     * name, price, id, call_status and order_no stay this table's own. The order is re-pointed
     * here: with source as table 3 and this as table 5, order.table_id ends as 5 and table_name
     * and table_price take table 5's values.
     */
    public void change(Table source) {
        this.occupy = source.occupy;
        this.occupy_time = source.occupy_time;
        this.occupy_duration = source.occupy_duration;
        this.pay_status = source.pay_status;
        this.call = source.call;
        this.orderId = source.orderId;
        this.people = source.people;
        this.push = source.push;
        this.order = source.order;
        if (order != null) {
            order.table = this;
            order.table_name = this.name;
            order.table_price = this.price;
            order.table_id = this.id;
        }
    }


    /**
     * order.paymethod_list and order.prolist must be non-null or these loops throw. Items with an
     * empty status get the default literal, and every item's price is reset to original_price.
     */
    public Order attach() {
        order = new Order(order_detail);

        this.occupy = STATUS_OCCUPY;
        this.people = order.people;
        this.occupy_time = order.create_time;

        for (PayMethod payMethod : order.paymethod_list) {
            payMethod.order = order;
        }

        for (OrderPro orderPro : order.prolist) {
            if (TextUtils.isEmpty(orderPro.status)) {
                orderPro.status = "已下厨";
            }
            orderPro.order = order;
            orderPro.price = orderPro.original_price;
        }

        order.table_id = this.id;
        order.table_price = price;
        order.table_name = this.name;
        order.table = this;

        return order;
    }

    /**
     * Keeps the order's no and id in order_no and orderId and clears order.table. With no order
     * attached, order_no and orderId keep their earlier values.
     */
    public void compress() {
        if (order != null) {
            order_no = order.no;
            orderId = order.id;
            order.table = null;
        }
        order = null;
        order_url = "";
    }

    /**
     * price, occupy_time, order_index and order are not copied, so the copy has price 0 and
     * occupy_time "0".
     */
    public Table copy() {
        Table t = new Table();
        t.call = this.call;
        t.order_no = this.order_no;
        t.occupy = this.occupy;
        t.orderId = this.orderId;
        t.call_status = this.call_status;
        t.pay_status = this.pay_status;
        t.order_url = this.order_url;
        t.people = this.people;
        t.id = this.id;
        t.name = this.name;

        return t;
    }
}
