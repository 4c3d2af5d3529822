/*
 * ORMLite row for one payment or deduction of an order, tied to the order through the orderId
 * column. The static factories build unsaved 优惠 lines for the three computed deductions. The is*
 * checks recognise those lines by name and type together, and deletable() relies on them to
 * protect these lines.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One payment ("支付") or deduction ("优惠") line of an order. The deductions 打折, 赠送 and 会员价优惠 are
 * rebuilt by Order.recountDiscount and cannot be deleted by hand.
 */
@DatabaseTable
public class PayMethod implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * Stored under the column orderId, so queries by order use that column name.
     */
    @DatabaseField(foreign = true, columnName = "orderId")
    public Order order;
    @DatabaseField
    public String order_no;
    @DatabaseField
    public String name = "";
    @DatabaseField
    public String type = "";// "支付" 或 "优惠"
    @DatabaseField
    public float price;
    @DatabaseField
    public float fee;// 手续费
    @DatabaseField
    public float fee_back_price;
    @DatabaseField
    public String pay_no;// 线上支付流水号
    @DatabaseField
    public String create_time;

    public static PayMethod newDiscountPayMethod(float price, String orderNo) {
        return newCoupon("打折", price, orderNo);
    }

    public static PayMethod newPresentPayMethod(float price, String orderNo) {
        return newCoupon("赠送", price, orderNo);
    }

    public static PayMethod newVipPricePayMethod(float price, String orderNo) {
        return newCoupon("会员价优惠", price, orderNo);
    }

    /**
     * Only name, type, price and order_no are set; the order link, the fees and the times stay
     * empty until the caller fills them.
     */
    private static PayMethod newCoupon(String name, float price, String orderNo) {
        PayMethod payMethod = new PayMethod();
        payMethod.name = name;
        payMethod.type = "优惠";
        payMethod.price = price;
        payMethod.order_no = orderNo;
        return payMethod;
    }

    public boolean isDiscount() {
        // Both name and type must match, so a 支付 line that happens to be named 打折 is not taken for
        // the deduction.
        return "打折".equals(name) && "优惠".equals(type);
    }

    public boolean isPresent() {
        return "赠送".equals(name) && "优惠".equals(type);
    }

    public boolean isVipPrice() {
        return "会员价优惠".equals(name) && "优惠".equals(type);
    }

    /**
     * The three computed deductions are not deletable; every other line is.
     */
    public boolean deletable() {
        return !isDiscount() && !isPresent() && !isVipPrice();
    }
}
