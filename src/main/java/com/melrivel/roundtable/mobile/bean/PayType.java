/*
 * Plain holder for one entry of the pay screen's list; the id has a setter but no getter.
 */
package com.melrivel.roundtable.mobile.bean;

/**
 * One entry of the pay screen's method list: its id, icon and name, and whether it is chosen.
 */
public class PayType {
    private int id;
    private int drawableId;
    private String name;
    /**
     * Kept only in memory; choosing one entry does not clear the others here.
     */
    private boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
