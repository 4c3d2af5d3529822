/*
 * Payment-method DAO for an order's payments and adjustments, keyed either by orderId or by
 * order_no plus name. addOrUpdate merges an incoming entry into a stored one with the same
 * order_no and name. cancelDiscount, hasFraction and hasPayHistory look at entries with fixed name
 * and type literals for one orderId. The synchronized methods serialise only callers that share
 * the same instance.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.PayMethod;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PaymentDao extends BaseDao<PayMethod> {


    public PaymentDao() {
        super();
    }

    /**
     * Returns every payment with this orderId, cast to ArrayList; a query error is thrown.
     */
    public synchronized ArrayList<PayMethod> queryByOrderId(int id) throws SQLException {

        List<PayMethod> list = dao.queryBuilder().where().eq("orderId", id).query();
        return (ArrayList<PayMethod>) list;
    }


    /**
     * Loads the rows, then deletes them through the inherited delete(List), which prints delete
     * errors rather than throwing them.
     */
    public synchronized void deleteByOrderId(int orderId) throws SQLException {

        List<PayMethod> paymethodList = dao.queryBuilder().where().eq("orderId", orderId).query();
        this.delete(paymethodList);
    }

    @Override
    Class getTableClass() {

        return PayMethod.class;
    }

    /**
     * A count of zero for this order_no and name means insert. Otherwise the stored row is loaded.
     * For the fixed type with either of two fixed names, its price is replaced, with an early
     * return when the price is unchanged. For the third fixed name, the incoming price is added
     * on, so a stored 3 plus an incoming 2 gives 5. Any other name is saved back unchanged.
     */
    public synchronized void addOrUpdate(PayMethod payMethod) {
        try {
            long count = dao.queryBuilder().where().eq("order_no", payMethod.order_no).and()
                    .eq("name", payMethod.name).countOf();
            if (count == 0) {
                add(payMethod);
            } else {
                PayMethod oldPay = dao.queryBuilder().where().eq("order_no", payMethod.order_no)
                        .and().eq("name", payMethod.name).queryForFirst();
                if (payMethod.type.equals("优惠")
                        && (payMethod.name.equals("打折") || payMethod.name.equals("赠送"))) {
                    if (oldPay.price == payMethod.price) {
                        return;
                    }
                    oldPay.price = payMethod.price;

                } else if (payMethod.name.equals("抹零")) {
                    oldPay.price = oldPay.price + payMethod.price;
                }
                update(oldPay);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first matching row, even when several match.
     */
    public void cancelDiscount(int orderId) throws SQLException {
        PayMethod oldPay = dao.queryBuilder().where().eq("orderId", orderId).and()
                .eq("name", "打折").and().eq("type", "优惠").queryForFirst();
        dao.delete(oldPay);
    }

    /**
     * True when at least one row for the order has the fixed name and type.
     */
    public boolean hasFraction(int orderId) throws SQLException {
        long count = dao.queryBuilder().where().eq("orderId", orderId).and().eq("name", "抹零").and()
                .eq("type", "优惠").countOf();

        if (count > 0) {
            return true;
        }

        return false;
    }


    /**
     * True when the order has any row of the fixed payment type.
     */
    public boolean hasPayHistory(int orderId) throws SQLException {
        long count = dao.queryBuilder().where().eq("orderId", orderId).and().eq("type", "支付")
                .countOf();
        if (count > 0) {
            return true;
        }
        return false;
    }

}
