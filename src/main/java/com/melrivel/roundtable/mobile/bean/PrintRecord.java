/*
 * ORMLite row for one printed ticket, linked to its Printer, with the raw bytes stored as a byte
 * array and flags for reprint and success. The Printer constructor reads that printer's current
 * daily number from the database.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;

/**
 * 打印记录: one ticket sent to one printer. The bytes are kept so the ticket can be printed again.
 */
@DatabaseTable
public class PrintRecord {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "printerID")
    public Printer printer;
    @DatabaseField
    public String title;
    @DatabaseField
    public int orderNum;// 打印序号
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] data;
    @DatabaseField
    public boolean isReprint;
    @DatabaseField
    public String noteType = "";// "前台"、"后厨"
    @DatabaseField
    public String savestatus = "";// "成功"、"失败"

    /**
     * No-argument constructor, which ORMLite needs to build rows when it reads them.
     */
    public PrintRecord() {
    }

    /**
     * Takes the printer's note type and its current daily number, which PrintManager then raises.
     */
    public PrintRecord(Printer p) {
        printer = p;
        noteType = p.notetype;
        // A database query runs when the record is built; the record itself never raises the
        // number.
        orderNum = DaoManager.getInstance().getPrinterDao().queryOrderNumById(p.id + "");
    }
}
