package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;

import java.sql.SQLException;

/**
 * 创建订单更新表台状态
 */
public class CreateOrderTask extends DBTask {

    private Table table;
    private Order curOrder;

    public CreateOrderTask(Table table, Order curOrder, SyncManager.SyncedListener listener) {
        this.taskListener = listener;
        this.table = table;
        this.curOrder = curOrder;
    }

    /**
     * Links table and order both ways, sets the table price, then inserts the order before its
     * products. The id returned by add() replaces curOrder.id. A null or empty prolist skips the
     * product insert.
     */
    @Override
    void exec() throws SQLException {
        curOrder.table = table;
        table.order = curOrder;
        curOrder.table_price = table.price;
        curOrder.id = DaoManager.getInstance().getOrderDao().add(curOrder);

        if (curOrder.prolist != null && curOrder.prolist.size() > 0) {
            DaoManager.getInstance().getOrderProDao().add(curOrder.prolist);
        }

        // Only the table is written after this point.
        DaoManager.getInstance().getTableDao().update(table);
    }
}
