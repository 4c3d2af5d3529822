/*
 * Moves, merges or copies an order between two tables identified by id. exec dispatches on opType.
 * Each branch reloads both tables from the database, changes orders and tables in memory, bumps
 * the target order's version, logs the operation and saves the orders and tables. A branch whose
 * guard fails returns without writing anything, and DBTask.run still reports that as success.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.util.BlackBox;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 桌位更换任务，合并，移台等操作数据处理部分
 */
public class TableOpTask extends DBTask {

    public static final int TABLE_OP_CHANGE = 1;
    public static final int TABLE_OP_MERGE = 2;
    public static final int TABLE_OP_COPY = 3;

    private int fromTableId, toTableId, opType;

    public TableOpTask(int opType, int fromTableId, int toTableId, SyncedListenerPro listener) {
        this.opType = opType;
        this.fromTableId = fromTableId;
        this.toTableId = toTableId;
        this.taskListener = listener;
    }

    @Override
    void exec() throws SQLException {
        // An opType other than 1, 2 or 3 does nothing and is also reported as success.
        if (opType == TABLE_OP_CHANGE) {
            change();
        } else if (opType == TABLE_OP_MERGE) {
            merge();
        } else if (opType == TABLE_OP_COPY) {
            copy();
        }
    }

    private void change() throws SQLException {
        Table fromTable = DaoManager.getInstance().getTableDao().queryById(fromTableId);
        Table toTable = DaoManager.getInstance().getTableDao().queryById(toTableId);
        Order fromOrder = fromTable.order;
        Order toOrder = toTable.order;
        // Only an empty target accepts a move. Afterwards toTable.order must be non-null, because
        // its version and record are updated next.
        if (toTable.isEmpty()) {
            toTable.change(fromTable);
            fromTable.setEmpty();
            toTable.order.op_ver++;
            toTable.order.addOpRecord(BlackBox.getInstance().changeTable(fromTable.name, toTable.name));
            DaoManager.getInstance().getOrderDao().update(toTable.order,fromTable.order);
            DaoManager.getInstance().getTableDao().update(toTable,fromTable);
        }
    }

    private void merge() throws SQLException {
        Table fromTable = DaoManager.getInstance().getTableDao().queryById(fromTableId);
        Table toTable = DaoManager.getInstance().getTableDao().queryById(toTableId);
        Order fromOrder = fromTable.order;
        Order toOrder = toTable.order;
        // A merge needs an occupied target and a source order with no payments other than
        // discounts and presents.
        if (toTable.isEmpty()) {
            return;
        } else {
            if (fromOrder.getPaysExcDiscountAndPresent().size() > 0) {//有支付信息，不能合并
                return;
            }
        }
        toOrder.addPros(fromOrder.prolist);
        toOrder.saveMergeTableRecord(fromTable.name);
        // Headcounts add up: 4 at the source and 2 at the target give 6, on both the target order
        // and the target table.
        toOrder.people += fromOrder.people;
        toTable.people = toOrder.people;
        fromTable.setEmpty();
        toTable.order.op_ver++;
        toTable.order.addOpRecord(BlackBox.getInstance().mergeTable(fromTable.name, toTable.name));
        // The source order is deleted rather than updated, because its products were appended to
        // the target order above.
        DaoManager.getInstance().getOrderDao().delete(fromOrder);
        DaoManager.getInstance().getOrderDao().update(toTable.order);
        DaoManager.getInstance().getTableDao().update(toTable, fromTable);
    }

    private void copy() throws SQLException {
        Table fromTable = DaoManager.getInstance().getTableDao().queryById(fromTableId);
        Table toTable = DaoManager.getInstance().getTableDao().queryById(toTableId);
        Order fromOrder = fromTable.order;
        Order toOrder = toTable.order;
        // A source table that is empty, or that has only canceled products, leaves nothing to
        // copy.
        if (fromTable.isEmpty() || fromOrder.getProsExceptCanceled().size() == 0) {
            return;
        }

        ArrayList<OrderPro> copies = new ArrayList<>();
        for (OrderPro orderPro : fromOrder.prolist) {
            if (orderPro.status.equals("已取消")) continue;
            // Each copy gets a fresh id built from its proid, the default discount 10, is_present
            // "N" and status "未下厨", so a later OrderConfirmTask picks it up for the kitchen.
            OrderPro copy = orderPro.copy();
            copy.id = OrderPro.generateOrderProId(orderPro.proid + "");
            copy.discount = 10;
            copy.is_present = "N";
            copy.status = "未下厨";
            copies.add(copy);
        }

        // An empty target gets a new order seeded with the source headcount, linked to the table
        // both ways and inserted along with its copied products. An occupied target just has the
        // copies appended to its order.
        if (toTable.isEmpty()) {
            Order newOrder = Order.createOrder(fromOrder.people, toTable);
            newOrder.table = toTable;
            toTable.order = newOrder;
            toTable.people = newOrder.people;
            newOrder.addPros(copies);

            DaoManager.getInstance().getOrderDao().createOrUpdate(newOrder);
            DaoManager.getInstance().getOrderProDao().createOrUpdate(newOrder.prolist);
            new ParamsMap()
                    .add("order_no", toTable.order.no)
                    .add("table_id", toTable.id)
                    .add("serial_no", toTable.order.serial_no)
                    .add("people_num", toTable.order.people);
        } else {
            toOrder.addPros(copies);
        }
        toTable.order.op_ver++;
        // A copy is logged through the same mergeTable record that a merge uses.
        toTable.order.addOpRecord(BlackBox.getInstance().mergeTable(fromTable.name, toTable.name));
        DaoManager.getInstance().getOrderDao().update(toTable.order,fromTable.order);
        DaoManager.getInstance().getTableDao().update(toTable, fromTable);
    }
}
