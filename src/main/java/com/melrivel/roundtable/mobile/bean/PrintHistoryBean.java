/*
 * ORMLite row that holds only its id and a link to a Printer; foreignAutoRefresh loads the full
 * Printer whenever a row is read.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Print history row, kept per printer (PrintHistoryDao queries by printerID).
 */
@DatabaseTable
public class PrintHistoryBean {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "printerID")
    public Printer printer;
}
