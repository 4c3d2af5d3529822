/*
 * Carries shop settings and staff. Only id, name, logo, debt_code_need, authority_type,
 * walletpay_code_need, is_company and ad_url are persisted through ORMLite. Setting flags are
 * strings, either Y/N or 是/否, and each boolean helper returns true only for the exact affirmative
 * value, so null or empty means off. findStaffById searches staff_list and returns a fresh Staff
 * with only id and name.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ShopInfo implements Serializable {
    @DatabaseField
    public int id;
    @DatabaseField
    public String name;

    public String tel;
    @DatabaseField
    public String logo;



    public String staff_id;

    public List<String> pay_method_list = new ArrayList<>();

    // 授权列表
    public ArrayList<String> function_list = new ArrayList<>();
    public List<Staff> staff_list = new ArrayList<>();

    /**
     * Replaces a null list with an empty one and keeps it, so callers can iterate without a null
     * check.
     */
    public List<Integer> getUnDiscount() {
        if (unDiscount == null) unDiscount = new ArrayList<>();
        return unDiscount;
    }

    public List<Integer> unDiscount = new ArrayList<>();

    /**
     * Same lazy replacement for the product list as getUnDiscount.
     */
    public List<Integer> getUnDiscountPro() {
        if (undiscount_pro == null) undiscount_pro = new ArrayList<>();
        return undiscount_pro;
    }

    public List<Integer> undiscount_pro = new ArrayList<>();

    public int shopId;
    public List<Discount> discount = new ArrayList<>();

    @DatabaseField
    private String debt_code_need; //挂账付款是否需要识别码:Y N
    public List<Auth> process_auth_list = new ArrayList<>();

    /**
     * True only for exactly "Y"; "y" or any other text counts as no.
     */
    public boolean debtNeedCode() {
        return !TextUtils.isEmpty(debt_code_need) && debt_code_need.equals("Y");
    }

    @DatabaseField
    public String authority_type; // 权限模式：1-只需要开桌员工号；2-开桌和结账都需要员工号；3-无需员工号

    private String clean_table_after_pay; // 消费结算后是否清台(客显页面):是 否

    public boolean cleanAfterPayup() {
        return !TextUtils.isEmpty(clean_table_after_pay) && clean_table_after_pay.equals("是");
    }

    public String delete_product_reason;//处理商品时是否强制选择删除原因: 是 否
    //下单前是否需要确认加菜[订单待确认]:是:需要确认,否:不需要确认
    private String pay_before_confirm_product;

    public boolean payBeforeAddPro() {
        return !TextUtils.isEmpty(pay_before_confirm_product) && pay_before_confirm_product.equals("是");
    }

    @DatabaseField
    private String walletpay_code_need; // 钱包储值付款是否需要识别码:Y N

    public boolean walletPayCodeNeed() {
        return !TextUtils.isEmpty(walletpay_code_need) && walletpay_code_need.equals("Y");
    }

    /**
     * 员工解锁屏幕密码
     */
    public String password; //员工密码
    public boolean rememberPassword = false;//true:记住密码
    @DatabaseField
    public boolean is_company; //是否是连锁

    @DatabaseField
    public String ad_url; //广告连接

    /**
     * 用于连锁跳转H5使用
     */
    public String jspay_url;

    /**
     * Returns a new Staff holding only id and name, without order or permission JSON. No match or
     * a null list returns null, and an entry with a null id throws NullPointerException.
     */
    public Staff findStaffById(String id) {
        if (staff_list == null) return null;
        for (Staff staff : staff_list) {
            if (staff.id.equals(id)) {
                return new Staff(staff.id, staff.name);
            }
        }
        return null;
    }


    public boolean delProNeedReason() {
        return !TextUtils.isEmpty(delete_product_reason) && delete_product_reason.equals("是");
    }
}
