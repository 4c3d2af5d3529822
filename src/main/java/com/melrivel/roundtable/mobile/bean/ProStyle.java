/*
 * Holds one spec variant of a product, with its price, stock and member prices, stored as its own
 * ORMLite row linked to a Product. Member prices exist twice: as a foreign collection read from
 * the database, and as the vip_price_json snapshot that setVipPriceJson writes. copy carries the
 * snapshot, not the collection.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class ProStyle implements Serializable {
    @DatabaseField(generatedId = true)
    public int myId; // 仅用于点菜下单时外键标识 唯一
    @DatabaseField
    public String id;

    @DatabaseField(foreign = true)
    public Product product;

    @DatabaseField(columnName = "productId")
    public int product_id; // 所属商品 产品id
    @DatabaseField
    public String name;
    @DatabaseField
    public float price;
    @DatabaseField
    public float stock_sum;
    @DatabaseField
    public String bar_code;

    @ForeignCollectionField()//会员价 native使用
    public Collection<VipPrice> vip_price;
    /**
     * num is not persisted and starts at 1. Product.getTotalPrice and setAddNum use it as the
     * quantity when this variant is chosen.
     */
    public float num = 1;
    @DatabaseField
    public String vip_price_json = "";

    public float getOriginalPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    /**
     * 下单时使用
     * @param vipPrices 规格会员价
     */
    public void setVipPriceJson(Collection<VipPrice> vipPrices) {
        // Copies only price and index into fresh VipPrice objects before serialising. A null
        // collection throws NullPointerException in the loop.
        List<VipPrice> list = new ArrayList<>();
        for (VipPrice vipPrice : vipPrices) {
            VipPrice newPrice = new VipPrice();
            newPrice.price = vipPrice.price;
            newPrice.index = vipPrice.index;
            list.add(newPrice);
        }
        this.vip_price_json = JsonUtil.toJson(list);
    }

    /**
     * Takes only name, price, num, id and the price snapshot. product, product_id, stock, bar code
     * and the member-price collection stay at defaults, so product_id is 0 in the copy.
     */
    public ProStyle copy() {
        ProStyle target = new ProStyle();
        //下单规格会员价
        target.vip_price_json = this.vip_price_json;
        target.name = this.name;
        target.price = this.price;
        target.num = this.num;
        target.id = this.id;
        return target;
    }
}
