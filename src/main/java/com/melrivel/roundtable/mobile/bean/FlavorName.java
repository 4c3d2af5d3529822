/*
 * ORMLite row for one flavor choice, linked to its Flavor through a foreign column. The
 * is_selected flag is stored with the row, and OrderPro.getFlavorNames reads it when it builds a
 * dish's flavor text.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One choice of a Flavor (e.g. 微辣). is_selected is the waiter's pick on the edit screen.
 */
@DatabaseTable
public class FlavorName implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField(foreign = true)
    public Flavor flavor;
    @DatabaseField
    public boolean is_selected;

    /**
     * No-argument constructor, which ORMLite needs to build rows when it reads them.
     */
    public FlavorName() {
    }

    public FlavorName(String name) {
        this.name = name;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * Name only: the copy is unselected and belongs to no flavor.
     */
    public FlavorName copy() {
        return new FlavorName(name);
    }
}
