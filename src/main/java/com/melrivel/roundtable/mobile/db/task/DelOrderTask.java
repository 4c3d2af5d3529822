/*
 * Removes a whole order locally: exec empties its table and saves it, then deletes the order, its
 * products and its payments, in that order. delOrder.table must be non-null, because it is
 * dereferenced before any delete.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;

import java.sql.SQLException;

/**
 * 传入整单订单信息，将其及其菜品从库中移除
 */
public class DelOrderTask extends DBTask{

    private Order delOrder;

    public DelOrderTask(Order order, SyncManager.SyncedListener listener) {
        this.delOrder = order;
        this.taskListener = listener;
    }

    @Override
    void exec() throws SQLException {
        delOrder.table.setEmpty();
        DaoManager.getInstance().getTableDao().update(delOrder.table);
        DaoManager.getInstance().getOrderDao().delete(delOrder);
        DaoManager.getInstance().getOrderProDao().delete(delOrder.prolist);
        DaoManager.getInstance().getPaymentDao().delete(delOrder.paymethod_list);
    }
}
