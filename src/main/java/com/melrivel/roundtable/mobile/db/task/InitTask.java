/*
 * Loads shop data into the local database. On a first run, exec clears the order, product, staff,
 * member, style, payment, table, flavor, VIP price and table group stores, then resets the day
 * serial number. Every run then refreshes categories and products and syncs the table list from
 * the given ShopInfoResult.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.FlavorDao;
import com.melrivel.roundtable.mobile.db.dao.FlavorNameDao;
import com.melrivel.roundtable.mobile.db.dao.TableGroupDao;
import com.melrivel.roundtable.mobile.db.dao.VipPriceDao;
import com.melrivel.roundtable.mobile.net.http.result.ShopInfoResult;
import com.melrivel.roundtable.mobile.util.SPUtils;

import java.sql.SQLException;

/**
 * 用商铺信息初始化本地数据
 */
public class InitTask extends DBTask {

    private ShopInfoResult data;
    private boolean first;

    public InitTask(SyncManager.SyncedListener listener, ShopInfoResult shopInfoResult, boolean first) {
        this.data = shopInfoResult;
        this.taskListener = listener;
        this.first = first;
    }

    @Override
    void exec() throws SQLException {
        if (first) {
            // 清空本地旧数据
            DaoManager.getInstance().getOrderProDao().deleteAll();
            DaoManager.getInstance().getStaffDao().deleteAll();
            DaoManager.getInstance().getMemberDao().deleteAll();
            DaoManager.getInstance().getProStyleDao().deleteAll();
            DaoManager.getInstance().getPaymentDao().deleteAll();
            DaoManager.getInstance().getTableDao().deleteAll();
            DaoManager.getInstance().getOrderDao().deleteAll();
            new FlavorNameDao().deleteAll();
            new FlavorDao().deleteAll();
            new VipPriceDao().deleteAll();
            new TableGroupDao().deleteAll();
            // A null or non-numeric last_serial_no falls back to 0, so the next serial starts at
            // 1; "41" gives 42.
            int lastSerialNo = 0;
            try {
                lastSerialNo = Integer.parseInt(data.last_serial_no);
            } catch (Exception ignored) {}
            SPUtils.setDaySerialNum(lastSerialNo + 1);
        }
        SyncManager.getInstance().refreshCateAndPro(data);
        // Runs on every call, after refreshCateAndPro, whether or not local data was cleared
        // first.
        DaoManager.getInstance().getTableDao().sync(data.table_list);
    }
}
