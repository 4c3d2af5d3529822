/*
 * Stores one line of the ordering cart as an ORMLite row, copying product fields into columns:
 * name, price, spec id and name, flavors and remark. The chosen spec mStyle and the set-meal
 * Package are held in memory. The package is also saved as package_json so it survives storage,
 * and getPackage rebuilds it from that JSON on demand. Most of the class is plain getters and
 * setters; isCombo links the type label to a package that can be decoded.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.io.Serializable;

@DatabaseTable
public class ShoppingCart implements Serializable {
    /**
     * The generated key is private and has only a getter, so ORMLite alone assigns it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Not persisted; after reload mStyle is null and only style_id and style_name remain.
     */
    public ProStyle mStyle;

    @DatabaseField
    public String shoping_cart_id;
    @DatabaseField
    public String name;
    @DatabaseField
    public float price;
    @DatabaseField(foreign = true)
    public Cate cate;
    @DatabaseField(columnName = "cateId")
    public int cate_id;
    @DatabaseField
    public float num;
    @DatabaseField
    public String unit_name;
    @DatabaseField
    public String no;

    /**
     * count and add_num are not persisted, so a reloaded line has add_num 1.
     */
    public float count;
    @DatabaseField
    public float stock_sum; // 产品库存

    @DatabaseField
    public String style_id;
    @DatabaseField
    public String style_name;
    @DatabaseField
    public String bar_code;
    @DatabaseField
    public int pro_id;
    @DatabaseField
    public String cn_py;
    public float add_num = 1;

    @DatabaseField
    public String remark = "";  // 沽清/备注 ""沽清"备注

    @DatabaseField
    public String type;  // 商品类型： "套餐"

    public String getShoping_cart_id() {
        return shoping_cart_id;
    }

    public void setShoping_cart_id(String shoping_cart_id) {
        this.shoping_cart_id = shoping_cart_id;
    }

    /**
     * The persisted form of mPackage, written only by setPackage.
     */
    @DatabaseField
    private String package_json = "";//套餐内商品 json格式

    /**
     * Decodes package_json on first call and caches the result. A parse failure is printed and
     * leaves null, so the decode runs again on the next call.
     */
    public Package getPackage() {
        if (mPackage == null) {
            try {
                mPackage = JsonUtil.fromJson(package_json, Package.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mPackage;
    }

    /**
     * Keeps mPackage as a copy made by Package.copy and serialises the argument itself into
     * package_json. A null argument throws NullPointerException.
     */
    public void setPackage(Package mPackage) {
        this.mPackage = mPackage.copy();
        this.package_json = JsonUtil.toJson(mPackage);
    }

    //套餐
    private Package mPackage;

    //口味
    @DatabaseField
    public String flavors = "";

    // 下单需更新赠菜
    public String is_present = "N"; //Y Y:  用于打印所有赠菜（包括整单/单品赠菜) N:不打印

    public String saleRemark = "";
    //add for 临时赠菜
    public float discount_rate = 10; //折扣百分比 输入的值

    /**
     * Read-only from outside; the value is 0 until ORMLite creates the row.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public Cate getCate() {
        return cate;
    }

    public void setCate(Cate cate) {
        this.cate = cate;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public float getStock_sum() {
        return stock_sum;
    }

    public void setStock_sum(float stock_sum) {
        this.stock_sum = stock_sum;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getCn_py() {
        return cn_py;
    }

    public void setCn_py(String cn_py) {
        this.cn_py = cn_py;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getAdd_num() {
        return add_num;
    }

    public void setAdd_num(float add_num) {
        this.add_num = add_num;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_present() {
        return is_present;
    }

    public void setIs_present(String is_present) {
        this.is_present = is_present;
    }

    public String getSaleRemark() {
        return saleRemark;
    }

    public void setSaleRemark(String saleRemark) {
        this.saleRemark = saleRemark;
    }

    /**
     * Gives the in-memory spec, which is null on any line read from the database.
     */
    public ProStyle getmStyle() {
        return mStyle;
    }

    public void setmStyle(ProStyle mStyle) {
        this.mStyle = mStyle;
    }

    public float getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(float discount_rate) {
        this.discount_rate = discount_rate;
    }

    /**
     * 是否为套餐类型
     *
     * @return true:套餐类型
     */
    public boolean isCombo() {
        // Needs the set-meal label in type and a package that decodes from package_json. A line
        // whose JSON fails to parse counts as a plain item.
        return !TextUtils.isEmpty(type) && type.equals("套餐") && getPackage() != null;
    }
}
