/*
 * Serializable order snapshot with header info, payment methods and line items. Unlike the result
 * types, it does not extend BaseResult, so it carries no error code or success check.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.PayMethod;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
    public Info info;
    public List<PayMethod> pay;
    public List<OrderPro> pro;

    /**
     * Non-static inner class, so each Info keeps a hidden reference to its enclosing OrderDetail.
     */
    public class Info implements Serializable {
        public String create_time;
        public String no;
        public String remark;
        public String serial_no;
        public String staff_id;
        public String status;
        public String table_name;
        public int op_ver;
        public int people;
        public int shop_id;
        public int table_id;
    }


}
