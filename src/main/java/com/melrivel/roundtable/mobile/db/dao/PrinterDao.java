/*
 * Printer DAO that keeps its own Dao, printDao, taken from DatabaseHelper in a field initializer,
 * and runs nearly all its work through it rather than the inherited dao. Besides lookups by id,
 * type and notetype, it keeps a per-printer orderNum counter. queryOrderNumById reads the counter
 * when PrinterUtils.isToday returns true and otherwise reports 1. setOrderNumByPrinterId
 * increments the counter with raw SQL, or, when isToday returns false, resets every printer's
 * counter and clears all print records. Deleting a printer by id also removes its print records.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.blankj.utilcode.util.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.db.DatabaseHelper;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrinterDao extends BaseDao<Printer> {

    private static final String TAG = PrinterDao.class.getName();

    /**
     * Shadows BaseDao.helper and is set during field initialisation, after the super constructor
     * has already filled the inherited fields.
     */
    private DatabaseHelper helper = DatabaseHelper.getInstance(App.getAppContext());
    private Dao<Printer, Integer> printDao = helper.getDao(Printer.class);

    public PrinterDao() {
    }

    @Override
    Class getTableClass() {
        return Printer.class;
    }


    /**
     * Returns create's row count, not the id that the one-argument add returns.
     */
    public int add(Printer printer, int count_NumGen) throws SQLException {
        return this.printDao.create(printer);
    }

    /**
     * Deletes exactly the rows queryAll returns and prints SQLException instead of throwing it.
     */
    @Override
    public void deleteAll() {
        try {
            printDao.delete(queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Printer getPrinterById(int id) {

        Printer p = null;
        try {
            p = printDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Returns the default 1 when isToday returns false or when any exception occurs, including a
     * missing printer, whose null row is caught as an exception.
     */
    public synchronized int queryOrderNumById(String id) {
        int result = 1;
        try {
            if (PrinterUtils.isToday(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), false)) {

                Printer p = printDao.queryBuilder().where().eq("id", id).queryForFirst();

                result = p.orderNum;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    public synchronized void setOrderNumByPrinterId(String id) {

        try {


            // Incrementing inside the SQL avoids a separate read and write. In the other branch
            // every counter is reset, this printer's counter is set to the literal in the
            // statement, and all print records are deleted.
            if (PrinterUtils.isToday(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), true)) {
                printDao.executeRaw("update printer set orderNum = orderNum+1 where id = ?", id);// 每次加1
                System.out.println("after ordernum" + queryOrderNumById(id));
            } else {
                printDao.executeRaw("update printer set orderNum = 1");
                printDao.executeRaw("update printer set ordernum = ' 2 ' where id = ?", id);
                PrintRecordDao.getInstance().deleteAll();
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }

    }


    /**
     * Deletes the printer row first, then its records through DaoManager's PrintRecordDao; if the
     * first delete throws, the records stay.
     */
    @Override
    public void deleteById(int id) {
        try {
            printDao.deleteById(id);

            PrintRecordDao printRecordDao = DaoManager.getInstance().getPrintRecordDao();
            printRecordDao.deleteByPrinterID(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public int update(Printer printer, int count_updateNum) throws SQLException {

        return this.printDao.update(printer);
    }

    /**
     * Copies the rows into a new ArrayList instead of casting them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<Printer> queryAll() {
        List<Printer> list = null;
        try {
            list = printDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "======查询Print失败======>" + e.getMessage());
        }

        return new ArrayList<>(list);
    }

    /**
     * Returns printers whose notetype equals the fixed literal, or null on an error.
     */
    public ArrayList<Printer> queryForegroundPrinter() {
        try {
            return getPrintersByNoteType("前台");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "======查询Print失败======>" + e.getMessage());
        }

        return null;
    }

    /**
     * Runs the same query as queryPrinterByNoteType but throws on an error, whereas that method
     * returns an empty list.
     */
    public ArrayList<Printer> getPrintersByNoteType(String notetype) throws SQLException {

        List<Printer> list = printDao.queryBuilder().where().eq("notetype", notetype).query();

        return new ArrayList<>(list);
    }

    /**
     * Returns null on an error.
     */
    public ArrayList<Printer> getPrintersByType(String type) {
        List<Printer> list = null;
        try {
            list = printDao.queryBuilder().where().eq("type", type).query();

            return new ArrayList<>(list);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every printer and throws on an error.
     */
    public ArrayList<Printer> getPrinters() throws SQLException {

        List<Printer> list = printDao.queryBuilder().query();

        return new ArrayList<>(list);
    }

    public ArrayList<Printer> queryPrinterByNoteType(String noteType) {
        try {
            List<Printer> list = printDao.queryBuilder().where().eq("notetype", noteType).query();
            return new ArrayList<>(list);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }

    /**
     * Raw updates across all printers: the column name all is backquoted because ALL is an SQL
     * keyword, and ids is set to an empty string.
     */
    public void initPrinter() {
        try {
            printDao.executeRaw("update printer set `all` ='1'");
            printDao.executeRaw("update printer set ids = ''");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first printer of the fixed built-in type literal, or null when there is none or
     * the query fails.
     */
    public Printer getInnerPrinter() {
        try {
            return printDao.queryBuilder().where().eq("type", "内置打印机").queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every printer of the fixed network type literal; unlike deleteById, it leaves their
     * print records in place.
     */
    public void deleteNetPrinter() throws SQLException {

        DeleteBuilder<Printer, Integer> deleteBuilder = printDao.deleteBuilder();

        Where<Printer, Integer> where = deleteBuilder.where();
        where.eq("type", "网络打印机");

        deleteBuilder.delete();
    }
}
