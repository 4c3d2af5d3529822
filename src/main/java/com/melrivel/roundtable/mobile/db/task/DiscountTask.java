/*
 * Applies one discount rate to an order's products: exec sets the rate on each eligible product,
 * has the order recount its totals, logs the discount operation, then updates the order and
 * upserts its products. The rate field starts at 10, but the only constructor always overwrites
 * it.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.util.BlackBox;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

import java.sql.SQLException;

/**
 * 折扣任务
 */
public class DiscountTask extends DBTask {

    private float discountRate = 10;

    private boolean all;

    private Order order;

    public DiscountTask(Order order, float discountRate, boolean all, SyncManager.SyncedListener listener) {
        this.order = order;
        this.all = all;
        this.discountRate = discountRate;
        this.taskListener=listener;
    }

    @Override
    void exec() throws SQLException {
        for (OrderPro orderPro : order.prolist) {
            // 整单折扣时不跳过赠菜和已折菜品，已取消和不参与折扣的菜品始终跳过
            if ((!orderPro.isGift() && !orderPro.discounted() || all) && !orderPro.isCanceled()
                    && !ShopInfoUtils.get().isUnDiscount(orderPro)) {
                orderPro.discount = discountRate;
            }
        }
        order.recountDiscount(true);
        order.addOpRecord(BlackBox.getInstance().discount(discountRate, all));
        DaoManager.getInstance().getOrderDao().update(order);
        DaoManager.getInstance().getOrderProDao().createOrUpdate(order.prolist);
    }
}
