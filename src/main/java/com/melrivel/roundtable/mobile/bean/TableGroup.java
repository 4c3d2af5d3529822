/*
 * Persists a named group of tables. myId is the generated row key, id and table_id are kept as
 * given strings, and the tables list is not a column.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class TableGroup {

    @DatabaseField(generatedId = true)
    public int myId;
    @DatabaseField
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String table_id = "";

    public  ArrayList<Table> tables = new ArrayList<>();

    public TableGroup() {
    }

    public TableGroup(String name) {
        this.name = name;
    }

    /**
     * myId stays 0 and tables stays empty, so saving the copy creates a new row.
     */
    public TableGroup copy(){
        TableGroup tableGroup = new TableGroup();
        tableGroup.id = id;
        tableGroup.name = name;
        tableGroup.table_id = table_id;

        return tableGroup;
    }
}
