/*
 * Records payments against an order: exec merges each non-zero payment into the order's payment
 * list, recounts the order, derives the table's pay status and saves the table. It then logs the
 * gather operation and saves the order, the member if there is one, the payments and the products.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.util.BlackBox;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 收款任务
 */
public class GatherTask extends DBTask{

    private Order order;

    private ArrayList<PayMethod> payMethods;

    public GatherTask(Order order, SyncManager.SyncedListener listener, ArrayList<PayMethod> pays) {
        this.payMethods = pays;
        this.taskListener = listener;
        this.order = order;
    }

    @Override
    void exec() throws SQLException {
        // A new formatter on each run, because SimpleDateFormat is not thread-safe and tasks may
        // run on several pool threads at once.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (PayMethod payMethod : payMethods) {
            // A payment of exactly 0 is neither stamped nor added, though it is still part of the
            // list passed to the operation record below.
            if (payMethod.price == 0) continue;
            payMethod.name.contains("现金");
            payMethod.create_time = format.format(new Date());
            payMethod.order = order;

            // 同名支付方式合并到已有记录
            boolean merged = false;
            // Matching by name also catches entries added earlier in this same loop. For example,
            // an existing entry of 50 plus an incoming one of 30 with the same name leaves a
            // single entry of 80, with fee and fee_back_price summed too; the incoming object
            // itself is not added.
            for (PayMethod pay : order.paymethod_list) {
                if (pay.name.equals(payMethod.name)) {
                    pay.price += payMethod.price;
                    pay.fee +=payMethod.fee;
                    pay.fee_back_price +=payMethod.fee_back_price;
                    merged = true;
                    break;
                }
            }
            if (!merged) order.paymethod_list.add(payMethod);
        }
        order.recountDiscount(false);
        order.table.pay_status = order.getStatus(false);
        DaoManager.getInstance().getTableDao().update(order.table);
        order.addOpRecord(BlackBox.getInstance().gather(payMethods));
        DaoManager.getInstance().getOrderDao().update(order);
        if (order.member != null) {
            DaoManager.getInstance().getMemberDao().update(order.member);
        }
        DaoManager.getInstance().getPaymentDao().createOrUpdate(order.paymethod_list);
        DaoManager.getInstance().getOrderProDao().update(order.prolist);
    }
}
