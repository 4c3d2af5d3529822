/*
 * Settles an order locally: exec resets the order version to 1, logs the settlement operation,
 * reattaches the table and sets the status to "已结账", then writes to the database. When the order
 * is already synced, attachProAndPay is called first and the order, its prolist and its
 * paymethod_list are upserted in that order. In both cases the order is upserted again and the
 * table updated last.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.util.BlackBox;

import java.sql.SQLException;

/**
 * 结算任务
 */
public class BackPayTask extends DBTask {

    private Order order;

    public BackPayTask(Order order, SyncManager.SyncedListener listener) {
        this.order = order;
        this.taskListener = listener;
    }

    @Override
    void exec() throws SQLException {
        order.op_ver = 1;
        order.addOpRecord(BlackBox.getInstance().backPay(order));
        order.attachTable(order.table);
        order.status = "已结账";

        if (order.isSynced) {
            order.attachProAndPay();
            DaoManager.getInstance().getOrderDao().createOrUpdate(order);
            for (OrderPro pro : order.prolist) {
            }
            DaoManager.getInstance().getOrderProDao().createOrUpdate(order.prolist);
            DaoManager.getInstance().getPaymentDao().createOrUpdate(order.paymethod_list);
        }
        DaoManager.getInstance().getOrderDao().createOrUpdate(order);
        DaoManager.getInstance().getTableDao().update(order.table);
    }
}
