/*
 * Print-record DAO with the same shape as the print-history one: a lazily created static instance,
 * a clear that empties, drops and recreates the table, and a query and delete by printerID with -1
 * meaning all. It also overrides add and update to print SQLException and return -1 instead of
 * throwing. PrinterDao uses this class to remove one printer's records and to clear all records.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PrintRecordDao extends BaseDao<PrintRecord> {

    /**
     * This static instance is separate from the one DaoManager caches.
     */
    private static PrintRecordDao instance;

    public static PrintRecordDao getInstance(){
        if(instance == null){
            instance = new PrintRecordDao();
        }

        return instance;
    }

    @Override
    Class getTableClass() {
        return PrintRecord.class;
    }

    /**
     * Empties the table, then drops it with errors reported and recreates it; if the drop throws,
     * the table is not recreated in this call.
     */
    public void clearData() {
        // 删除表再创建表，放弃数据
        try {
            dao.deleteBuilder().delete();
            ConnectionSource cs = DatabaseHelper.getInstance(App.getAppContext()).getConnectionSource();
            TableUtils.dropTable(cs, PrintRecord.class, false);
            TableUtils.createTableIfNotExists(cs, PrintRecord.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PrintRecord> queryByPrinterId(int printer_id) {
        List<PrintRecord> list = new ArrayList<>();

        try {
            // -1 returns every record through queryAll.
            if (printer_id == -1) {
                return queryAll();
            }

            list = dao.queryBuilder().where().eq("printerID", printer_id).query();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * PrinterDao.deleteById calls this after removing the printer row, so that printer's records
     * go too.
     */
    public void deleteByPrinterID(int printer_id) {
        if (dao == null) {
            return;
        }
        try {

            DeleteBuilder<PrintRecord, Integer> db = dao.deleteBuilder();

            Where<PrintRecord, Integer> where = db.where();
            where.eq("printerID", printer_id);

            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows the throws clause so callers need not handle SQLException: success returns the
     * extracted id and a failure returns -1.
     */
    @Override
    public int add(PrintRecord record) {
        try {
            return super.add(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the number of rows updated, 0 when none matched, and -1 on an error or when there is
     * no dao.
     */
    @Override
    public int update(PrintRecord record) {
        try {
            return super.update(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return -1;
    }


}
