/*
 * Persists one price for a price index, linked by foreign key to a Product or a ProStyle.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class VipPrice implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int index;
    @DatabaseField
    public float price;
    @DatabaseField(foreign = true)
    public Product product;
    @DatabaseField(foreign = true)
    public ProStyle style;

    /**
     * Only index and price are copied: id stays 0 so a saved copy gets a generated key, and
     * product and style are null.
     */
    public VipPrice copy(){
        VipPrice p = new VipPrice();
        p.index = index;
        p.price = price;

        return p;
    }
}
