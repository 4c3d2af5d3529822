/*
 * Represents a menu item as an ORMLite row with eagerly loaded spec, flavor and member-price
 * collections, plus in-memory order state such as add_num and the chosen spec mStyle. Price,
 * total, name and quantity accessors go to mStyle when a spec is chosen and to the product's own
 * fields otherwise. Set meals are recognised by type and resolved lazily through PackageDao,
 * cached in mPackage. copy builds a detached duplicate that has its own spec, flavor, member-price
 * and package objects.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.db.dao.PackageDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable
public class Product implements Serializable {
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public String name;

    @DatabaseField
    public float price;


    @DatabaseField(foreign = true)
    public Cate cate;
    @DatabaseField(columnName = "cateId")
    public int cate_id; // 所属菜单

    /**
     * Eager collections are read together with the product, so copy iterates them without a
     * further database call.
     */
    @ForeignCollectionField(eager = true)
    public Collection<ProStyle> stylelist = new ArrayList<>(); // 商品规格

    @ForeignCollectionField(eager = true)
    public Collection<Flavor> flavor = new ArrayList<>(); // 商品口味

    public float num;
    public float count;
    public float add_num = 1; // 我们的点菜数目

    @DatabaseField
    public String unit_name;
    @DatabaseField
    public String no;
    @DatabaseField
    public float stock_sum; // 产品库存

    @DatabaseField
    public String type = ""; //商品类型： "套餐"

    @DatabaseField
    public String style_id;
    @DatabaseField
    public String style_name;
    @DatabaseField
    public String cn_py;
    @ForeignCollectionField(eager = true)//会员价 native使用
    public Collection<VipPrice> vip_price = new ArrayList<>();

    @DatabaseField
    public String bar_code;
    @DatabaseField
    public String proid;
    @DatabaseField
    public String allow_fluctuation_price; //是否可以调价 N Y

    public String remark = ""; // 沽清/备注 ""沽清"备注
    // 下单需更新赠菜
    public String is_present = "N"; //Y Y:  用于打印所有赠菜（包括整单/单品赠菜) N:不打印
    public String saleRemark = "";

    //购物车辅助添加的key值 查询数据库未使用
    public boolean checked = false;

    //add for 临时赠菜
    public float discount_rate = 10; //折扣百分比 输入的值

    /**
     * Copies name, price, quantities, type and the chosen spec, and copies each spec, flavor and
     * member price one by one. cate, proid, bar_code, style_name, remark, is_present and
     * discount_rate stay at their defaults in the copy.
     */
    public Product copy() {
        Product target = new Product();
        target.id = id;
        target.name = name;
        target.price = this.price;
        target.cate_id = cate_id;
        target.num = this.num;
        target.add_num = this.add_num;
        target.unit_name = this.unit_name;
        target.no = this.no;
        target.stock_sum = this.stock_sum;
        target.type = this.type;
        if (this.mStyle != null) {
            target.mStyle = this.mStyle.copy();
        }
        target.style_id = this.style_id;
        target.cn_py = this.cn_py;
        if (stylelist != null && stylelist.size() > 0) {
            for (ProStyle proStyle : this.stylelist) {
                target.stylelist.add(proStyle.copy());
            }
        }
        // flavor and vip_price are iterated directly, so both must be non-null here.
        for (Flavor f : flavor) {
            target.flavor.add(f.copy());
        }
        for (VipPrice vipPrice : vip_price) {
            target.vip_price.add(vipPrice.copy());
        }
        // isCombo calls getPackage, which may run a database query on first use; the copy then
        // gets its own Package copy.
        if (isCombo()) {
            target.mPackage=getPackage().copy();
        }
        return target;
    }

    //add for 规格
    public ProStyle mStyle;

    /**
     * With a spec chosen, for example a product price of 20 and a spec price of 25, this returns
     * 25.
     */
    public float getPrice() {
        if (mStyle == null) {
            return this.price;
        } else {
            return mStyle.getOriginalPrice();
        }
    }


    /**
     * Without a spec the total is price * add_num, for example 20 * 2 = 40. With a spec it uses
     * the spec's price times the spec's own num, and add_num is ignored.
     */
    public float getTotalPrice() {
        return mStyle == null ? price * add_num : mStyle.getOriginalPrice() * mStyle.num;
    }

    /**
     * With a spec, a product named "Noodles" and a spec named "Large" give "Noodles(Large)".
     */
    public String getName() {
        return mStyle == null ? this.name : name + "(" + mStyle.getName() + ")";
    }

    /**
     * Writes the quantity to the same counter that getTotalPrice reads, so the two stay
     * consistent.
     */
    public void setAddNum(float num) {
        if (mStyle == null)
            add_num = num;
        else
            mStyle.num = num;
    }

    /**
     * 是否为套餐类型
     *
     * @return true:套餐类型
     */
    public boolean isCombo() {
        // Needs both the set-meal label in type and a package found for this id; the check may
        // trigger the PackageDao query.
        return !TextUtils.isEmpty(type) && type.equals("套餐") && getPackage() != null;
    }

    //add for 套餐
    private Package mPackage;

    /**
     * Queries by the id as a string on first call and caches the result. If nothing is found,
     * mPackage stays null and the query runs again on the next call.
     */
    public Package getPackage() {
        if (mPackage == null) {
            mPackage = new PackageDao().queryByProId(id + "");
        }
        return mPackage;
    }
}
