/*
 * Response carrying a shop name and a nested order detail. The detail includes member data and
 * per-method payment rows, all kept as strings.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import java.util.List;

public class RechargeResult extends BaseResult {

    public String shop_name;
    public OrderDetailBean order_detail;

    /**
     * Static nested classes mirror the payload's nesting: one member record and a list of
     * method/price payment rows.
     */
    public static class OrderDetailBean {

        public String no;
        public String recharge_price;
        public String create_time;
        public VipBean vip;
        public List<PaydetailBean> paydetail;

        public static class VipBean {
            public String name;
            public String card_no;
            public String wallet;
            public String tel;
        }

        public static class PaydetailBean {
            public String pay_method;
            public String price;
        }
    }
}
