/*
 * Turns an Order into a sync snapshot for serialization: an Info header, one Pro line per live
 * ordered item, one Pay entry per payment method, and an optional table-fee line. The constructor
 * builds Info, then the Pro lines, then the Pay entries, then the fee line, so the fee line is
 * always last in pro. makeJson wraps the constructor and serializes the result. Building a combo
 * Pro writes pid and id onto the order's package sub-items, so the order itself is changed as a
 * side effect.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class DataSyncModel {

    public class Pay {
        public String name;
        public String type;
        public float price;
        public float fee_back_price;
        public float fee;

        public Pay(PayMethod payMethod) {
            this.name = payMethod.name;
            this.price = payMethod.price;
            this.type = payMethod.type;
            this.fee = DecimalUtil.trim(payMethod.fee);
            this.fee_back_price = DecimalUtil.trim(payMethod.fee_back_price);
        }
    }

    public class Pro {
        public String id;
        public String pid;
        public String proid;
        public float num;
        public String name;
        public String unit_name;
        public float original_price;
        public String style_id = "0";
        public float price;
        public float discount;
        public String cate_id;
        public String type;
        public String is_present;
        public String status;
        /**
         * 备注
         */
        public String remark;
        /**
         * 口味
         */
        public String flavor;

        /**
         * 是否是套餐
         */
        public boolean is_combo;
        public String package_json;
        /**
         * 套餐商品
         */
        public List<Package.Group.SubPro> sub_prolist;

        public Pro() {
        }

        /**
         * original_price takes the stored unit price while price takes getSingleRealPrice(), so
         * the two can differ on the same line; proid and cate_id become strings by concatenation
         * with "".
         */
        public Pro(OrderPro orderPro) {
            this.id = orderPro.id;
            this.proid = orderPro.proid + "";
            this.num = orderPro.num;
            this.name = orderPro.getName();
            this.cate_id = orderPro.cateId + "";
            this.unit_name=orderPro.unit_name;

            this.original_price = orderPro.price;
            this.style_id = orderPro.style_id;
            this.unit_name = orderPro.unit_name;
            this.price = orderPro.getSingleRealPrice();
            this.discount = orderPro.discount;
            this.status = orderPro.status;
            this.remark = orderPro.remark;
            this.flavor = orderPro.getFlavorNames();
            this.type = orderPro.type;
            this.is_present = orderPro.is_present;
            this.is_combo = orderPro.isCombo();
            // For combos, package_json is serialized before the loop assigns pid and id, so the
            // JSON holds the sub-items as they were; sub_prolist then keeps only sub-items with
            // num above zero, sets their pid to this line's id, fills a missing id from
            // generateOrderProId, and adds those same objects from getPackage().
            if (this.is_combo) {
                this.package_json = JsonUtil.toJson(orderPro.getPackage().copy());
                this.sub_prolist = new ArrayList<>();
                for (Package.Group group : orderPro.getPackage().getGrplist()) {
                    for (Package.Group.SubPro subPro : group.prolist) {
                        if (subPro.num > 0) {
                            subPro.pid = orderPro.id;
                            if (TextUtils.isEmpty(subPro.id)) {
                                subPro.id = OrderPro.generateOrderProId(orderPro.id);
                            }
                            sub_prolist.add(subPro);
                        }
                    }
                }
            }
            // Top-level lines carry pid "0", whereas combo sub-items above carry this line's id as
            // their pid.
            this.pid = "0";
        }
    }

    public class Info {
        public String no;
        public int table_id;
        public String table_name;
        public int people;
        public String serial_no;
        public int op_ver;
        public String remark;
        public String op_record;
        public String sale_staff_id = "";
        public String vip_no;

        /**
         * sale_staff_id stays an empty string when there is no staff, while vip_no stays null when
         * there is no member.
         */
        public Info(Order order) {
            this.no = order.no;
            this.table_id = order.table_id;
            this.table_name = order.table_name;
            this.people = order.people;
            this.serial_no = order.serial_no;
            this.op_ver = order.op_ver;
            this.remark = order.remark;
            this.op_record = order.op_record;
            if (order.staff != null) {
                this.sale_staff_id = order.staff.id;
            }
            if (order.member != null) {
                this.vip_no = order.member.card_no;
            }
        }
    }

    public Info info;
    public List<Pro> pro = new ArrayList<>();
    public List<Pay> pay = new ArrayList<>();

    /**
     * prolist and paymethod_list must be non-null because both are iterated directly; canceled and
     * uncooked items are left out of pro, but every payment method is kept.
     */
    public DataSyncModel(Order order) {
        info = new Info(order);
        for (OrderPro p : order.prolist) {
            if (p.isCanceled() || p.isUnCooked()) {
                continue;
            }
            pro.add(new Pro(p));
        }
        for (PayMethod payMethod : order.paymethod_list) {
            pay.add(new Pay(payMethod));
        }
        //桌台费
        if (order.table_price > 0) {
            Pro p = new Pro();
            p.id = OrderPro.generateOrderProId("0");
            p.proid = "0";
            p.num = 1;
            p.discount = 10f;
            p.name = "桌位费";
            p.original_price = p.price = DecimalUtil.trim(order.table_price);
            p.type = "桌位费";
            p.pid = "0";
            pro.add(p);
        }
    }

    public static String makeJson(Order order) {
        return JsonUtil.toJson(new DataSyncModel(order));
    }
}
