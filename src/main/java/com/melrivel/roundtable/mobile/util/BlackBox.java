/*
 * Builds one-line operation log texts for order actions such as sending dishes to the kitchen,
 * payment, returns, member login and table changes. Each method starts with the current time from
 * DateUtil.getCurSimpleDate and a fixed action phrase, then appends details of the given items.
 * The text is returned to the caller, not stored, and the instance holds no state.
 */
package com.melrivel.roundtable.mobile.util;

import com.melrivel.roundtable.mobile.bean.Member;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.net.http.requestmodel.OrderOpConfirm;
import com.melrivel.roundtable.mobile.net.http.requestmodel.OrderOpRetreatPro;

import java.util.ArrayList;
import java.util.List;

public class BlackBox {
    private static BlackBox instance;

    public static BlackBox getInstance() {
        if (instance == null) {
            instance = new BlackBox();
        }
        return instance;
    }

    private BlackBox() {
    }

    public String confirm(ArrayList<OrderOpConfirm> nowConfirmOrders) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了下厨操作，";
        // An empty list leaves only the time and action header, and a null list throws
        // NullPointerException in the for-each.
        for (OrderOpConfirm confirm : nowConfirmOrders) {
            s = s + "商品：" + confirm.name + ", id:" + confirm.id + ", 数量：" + confirm.num + ", 小计：" + confirm.price + ";  ";
        }
        return s;
    }

    public String gather(List<PayMethod> payMethodsOrder) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了收款操作，";
        for (PayMethod payMethod : payMethodsOrder) {
            // The price is appended as stored. backPay and cancelPay instead round it to two
            // decimals with DecimalUtil.trim.
            s = s + "支付方式：" + payMethod.name + ",  支付金额：" + payMethod.price + ";  ";
        }
        return s;
    }

    public String retreatPro(ArrayList<OrderOpRetreatPro> willRollBackList) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了退菜操作操作，";
        for (OrderOpRetreatPro pro : willRollBackList) {
            s = s + "商品：" + pro.name + ", 退菜数量：" + pro.num + ", id：" + pro.id + "  ;";
        }
        return s;
    }

    public String vipLogin(Member member) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了会员登录操作，";
        // member must be non-null, and the balance comes from getWallet.
        s = s + "会员：" + member.name + ", 手机号码：" + member.tel + ", 余额: " + member.getWallet() + ", 卡号：" + member.card_no + "  ;";
        return s;
    }

    public String vipLogout() {
        return DateUtil.getCurSimpleDate() + ": 进行了会员注销操作，";
    }

    public String createOrder(Order order) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了开单操作，";
        // A missing staff gives an empty name instead of failing, but order itself must be
        // non-null.
        s = s + "开单人：" + ((order.staff != null) ? order.staff.name : "") + ", 开单时间：" + order.create_time + ", 订单号：" + order.no;
        return s;
    }

    public String backPay(Order oldPayingOrder) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了反结账操作，";
        // Lists each payment of the order being reversed, with every amount rounded to two
        // decimals.
        for (PayMethod payMethod : oldPayingOrder.paymethod_list) {
            s = s + "支付方式：" + payMethod.name + ", 支付金额:" + DecimalUtil.trim(payMethod.price) + "   ;";
        }
        return s;
    }

    public String cancelPay(List<PayMethod> payMethodList) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了删除支付操作，";
        for (PayMethod payMethod : payMethodList) {
            s = s + "支付方式：" + payMethod.name + ", 支付金额:" + DecimalUtil.trim(payMethod.price) + "   ;";
        }
        return s;
    }

    public String setRemark(String remark) {
        return DateUtil.getCurSimpleDate() + ": 对订单备注：" + remark;
    }

    public String discount(float discountRate, boolean isAll) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了打折操作，";
        // discountRate prints as Java's float text, so 0.8 prints as 0.8. isAll maps to a yes or
        // no word.
        s = s + "折扣率： " + discountRate + ", 是否应用全部商品：" + (isAll ? "是" : "否");
        return s;
    }

    public String changeTable(String oldTableName, String newTableName) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了换桌操作，";
        s = s + "从桌位：" + oldTableName + "  换到桌位：" + newTableName;
        return s;
    }

    public String mergeTable(String curTableName, String targetTableName) {
        String s = DateUtil.getCurSimpleDate() + ": 进行了并操作，";
        s = s + "桌位：" + curTableName + "  合并到桌位：" + targetTableName;
        return s;
    }
}
