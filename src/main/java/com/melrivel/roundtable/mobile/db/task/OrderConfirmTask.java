/*
 * Sends pending products to the kitchen: exec changes each product still marked "未下厨" to "已下厨" and
 * bumps the order version. It logs a confirm operation with one entry per changed product,
 * flattens flavors and recounts. It then saves the products and then the order, and finally asks
 * SyncManager to sync the order as "confirm".
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.requestmodel.OrderOpConfirm;
import com.melrivel.roundtable.mobile.net.http.result.BaseResult;
import com.melrivel.roundtable.mobile.util.BlackBox;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜品下厨任务
 */
public class OrderConfirmTask extends DBTask {

    public OrderConfirmTask(Order curOrder, SyncedListenerPro listener) {
        this.curOrder = curOrder;
        this.taskListener = listener;
    }

    private Order curOrder;

    @Override
    void exec() throws SQLException {
        ArrayList<OrderOpConfirm> list = new ArrayList<>();
        for (OrderPro pro : curOrder.prolist) {
            // A null status throws here; DBTask.run then reports false, and nothing has been
            // written to the database yet.
            if (pro.status.equals("未下厨")) {
                pro.status = "已下厨";
                list.add(new OrderOpConfirm(pro));
            }
        }
        // op_ver goes up even when no product was pending, in which case the confirm record gets
        // an empty list.
        curOrder.op_ver++;
        curOrder.addOpRecord(BlackBox.getInstance().confirm(list));

        for (OrderPro orderPro : curOrder.prolist) {
            // getFlavorNames has to run before flavors is cleared, because the text it builds is
            // the only flavor data left on each product after this loop.
            orderPro.flavor = orderPro.getFlavorNames();
            orderPro.flavors.clear();
        }
        curOrder.recountDiscount(true);
        DaoManager.getInstance().getOrderProDao().createOrUpdate(curOrder.prolist);
        DaoManager.getInstance().getOrderDao().createOrUpdate(curOrder);

        SyncManager.getInstance().syncOrder(curOrder, "confirm", new CallbackPro<BaseResult>() {
            @Override
            public void success(BaseResult result) {

            }

            @Override
            public void failure(CallbackPro.ErrorType errorType, int errorCode) {
            }
        });
    }

    /**筛选出未下厨的菜品，复制为已下厨的记录*/
    private List<OrderPro> filterPros(Order order) {
        ArrayList<OrderPro> filtered = new ArrayList<>();
        for (OrderPro pro : order.prolist) {
            if (pro.status.equals("未下厨")) {
                OrderPro copy = pro.copy();
                copy.orderId = order.id;
                copy.status=("已下厨");
                filtered.add(copy);
            }
        }
        return filtered;
    }
}
