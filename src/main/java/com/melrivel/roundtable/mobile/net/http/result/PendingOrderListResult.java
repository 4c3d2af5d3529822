/*
 * Response holding a list of pending-order summaries in which every field is a string; the list
 * itself is not initialised and starts null.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import java.util.List;

public class PendingOrderListResult extends BaseResult {
    public List<PendingOrderList> list;

    public static class PendingOrderList {

        public String id;
        public String no;
        public String type;
        public String day_serial_num;
        public String tel;
        public String price;
        public String original_price;
        public String create_time;
        public String status;
        public String order_type;
    }
}
