/*
 * Print-history DAO reachable through its own lazily created static instance, with a query and a
 * delete by printer id and a table reset. resetTable empties the table, then drops and recreates
 * it with TableUtils on the shared connection source. queryByPrinterId treats -1 as every printer.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.PrintHistoryBean;
import com.melrivel.roundtable.mobile.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PrintHistoryDao extends BaseDao<PrintHistoryBean> {


    /**
     * Created on the first getInstance call; the public constructor still allows other instances.
     */
    private static PrintHistoryDao instance;

    public static PrintHistoryDao getInstance(){
        if(instance == null){
            instance = new PrintHistoryDao();
        }

        return instance;
    }

    @Override
    Class getTableClass() {
        return PrintHistoryBean.class;
    }

    /**
     * Rows are deleted before the drop. The false flag makes dropTable throw on failure, and in
     * that case the catch prints the error and createTableIfNotExists is not reached.
     */
    public void resetTable() {
        // 删除表再创建表，放弃数据
        try {
            dao.deleteBuilder().delete();
            ConnectionSource cs = DatabaseHelper.getInstance(App.getAppContext()).getConnectionSource();
            TableUtils.dropTable(cs, PrintHistoryBean.class, false);
            TableUtils.createTableIfNotExists(cs, PrintHistoryBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PrintHistoryBean> queryByPrinterId(int printer_id) {
        List<PrintHistoryBean> list = new ArrayList<>();

        try {
            // -1 selects every row through queryAll, which returns null if its own query fails.
            if (printer_id == -1) {
                return queryAll();
            }

            // Matches the printerID column; on an error the empty list is returned.
            list = dao.queryBuilder().where().eq("printerID", printer_id).query();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return list;
    }

    public void deleteByPrinterID(int printer_id) {
        // Does nothing when there is no dao.
        if (dao == null) {
            return;
        }
        try {

            DeleteBuilder<PrintHistoryBean, Integer> db = dao.deleteBuilder();

            Where<PrintHistoryBean, Integer> where = db.where();
            where.eq("printerID", printer_id);

            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
