/*
 * Gson bean for a pending delivery or third-party order, with its product lines in product_list.
 * Every value is kept as the string received; only tempPrintNo is an int.
 */
package com.melrivel.roundtable.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外送/第三方预订单 (Gson). Amounts and counts are strings as the server sends them.
 */
public class PendingOrder implements Serializable {
    public String type;
    public String day_serial_num;
    public String no;
    public String name;
    public String address;
    public String tel;
    public String package_price;// 餐盒费
    public String price;// 实收
    public String create_time;
    /**
     * "third" for orders of a third-party platform (AllConfirmResult.third_detail).
     */
    public String order_type;
    public List<ProductList> product_list = new ArrayList<>();

    public int tempPrintNo;// 打印序号，打印时写入

    public boolean isThirdOrder() {
        return "third".equals(order_type);
    }

    /**
     * One product line; price and num stay strings and are not parsed here.
     */
    public static class ProductList implements Serializable {
        public String product_id;
        public String product_name;
        public String price;
        public String num;
    }
}
