/*
 * Response carrying a statistics summary, a list of name/price pairs, a report id and a nested
 * list of string rows. Every amount arrives as a string, and nothing here parses it into a number.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import java.util.ArrayList;
import java.util.List;

public class HandOverResult extends BaseResult {
    public String alert;
    public StatBean stat;
    public String report_id;
    public String test;
    public List<StatListBean> stat_list;
    /**
     * Each inner list is one row of strings; the toString below leaves this field out.
     */
    public List<ArrayList<String>> print_data;

    /**
     * Totals are kept as strings, e.g. "12.50", so any arithmetic needs parsing by the caller.
     */
    public static class StatBean {
        public String order_count;
        public String original_price;
        public String pay_price;
        public String cash_price;
        public String debt_price;
        public String bank_price;
        public String wallet_price;
        public String online_price;
        public String diypay_price;
    }

    public static class StatListBean {
        public String name;
        public String price;
    }

    /**
     * Omits print_data and pay_no. The nested classes do not override toString, so stat and
     * stat_list print in the default Object form.
     */
    @Override
    public String toString() {
        return "HandOver{" +
                "errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", alert='" + alert + '\'' +
                ", stat=" + stat +
                ", report_id=" + report_id +
                ", test='" + test + '\'' +
                ", stat_list=" + stat_list +
                '}';
    }
}
