/*
 * Response listing printer settings. Each row keeps every value as a string, including
 * numeric-looking ones such as copy_num and font_size.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import java.util.List;

public class PrinterListResult extends BaseResult {

    public List<PrinterBean> list;

    public static class PrinterBean {

        public String id;
        public String shop_id;
        public String name;
        public String sn;

        public String use_type;

        public String status;
        public String create_time;
        public String copy_num;
        public String ticket;
        public String font_size;
        public String connect_type;
        public String connect_setting;
        public String pape_type;
        public String update_time;
        /**
         * List of id strings for this printer; unlike several list fields in other results, it is
         * not initialised here.
         */
        public List<String> proid_arr;
    }
}
