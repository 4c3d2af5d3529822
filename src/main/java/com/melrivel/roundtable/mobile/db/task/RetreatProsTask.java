/*
 * Takes returned products off an order. For each product in retreatPros that is still in prolist,
 * exec removes it or lowers its count, and keeps a canceled copy of cooked ones. When any cooked
 * product was returned, it bumps the version, logs and recounts, then syncs the order as "delete".
 * Products and order are updated in every case.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.http.requestmodel.OrderOpRetreatPro;
import com.melrivel.roundtable.mobile.util.BlackBox;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 退菜任务
 */
public class RetreatProsTask extends DBTask {

    private Order order;

    public RetreatProsTask (Order order, SyncManager.SyncedListener listener) {
        this.order = order;
        this.taskListener = listener;
    }

    @Override
    void exec() throws SQLException {
        ArrayList<OrderOpRetreatPro> retreatPros = new ArrayList<>();
        for (OrderPro pro : order.retreatPros) {
            if (!order.prolist.contains(pro) ) continue;
            if (pro.retreatNumber == pro.num) {//退的数量和原来数量一致，直接删掉
                order.prolist.remove(pro);
            } else {//否则，将原来的记录数减去退的数量
                // Example: num 3 with retreatNumber 1 leaves 2 on the original record.
                pro.num -= pro.retreatNumber;
            }
            // This runs after the count change, so the copy starts from the reduced record and
            // then takes retreatNumber as its own num. Uncooked returns leave no canceled record.
            if (pro.isCooked()) {//取消已下厨的，要保留一条记录
                OrderPro copy = pro.copy();
                copy.status = "已取消";
                copy.num = pro.retreatNumber;
                copy.discount = 10;//取消的默认折扣为10
                order.prolist.add(copy);
                retreatPros.add(new OrderOpRetreatPro(pro));
            }

        }
        // If only uncooked products were returned, only prolist changes; the version, operation
        // record and totals stay as they were.
        if (retreatPros.size() > 0) {
            order.op_ver++;
            order.addOpRecord(BlackBox.getInstance().retreatPro(retreatPros));
            order.recountDiscount(true);
            SyncManager.getInstance().syncOrder(order, "delete");

        }
        DaoManager.getInstance().getOrderProDao().update(order.prolist);
        DaoManager.getInstance().getOrderDao().update(order);
    }
}
