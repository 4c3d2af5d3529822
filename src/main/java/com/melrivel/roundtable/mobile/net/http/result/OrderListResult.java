/*
 * Response listing history orders together with two payment-method lists; all three lists start
 * empty rather than null.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.PayMethod;

import java.util.ArrayList;

public class OrderListResult extends BaseResult {
    public ArrayList<PayMethod> paymethod_list = new ArrayList<>();
    public ArrayList<PayMethod> all_pay_method_list = new ArrayList<>();
    public ArrayList<HistoryOrder> list = new ArrayList<>();

    /**
     * Non-static inner class, so creating one directly needs an enclosing OrderListResult. Prices
     * and people are strings, while id and op_ver are ints.
     */
    public class HistoryOrder {
        public int id;
        public int op_ver;
        public String no;
        public String price;

        public String people;
        public String create_time;
        public String type;
        public String table_name;

        public String debt_price;
        public String delivery_type;
        public String original_price;
        public String serial_no;
        public boolean backpay;
        public String relation_no;
    }
}
