/*
 * Response carrying a catalogue, tables, staff, permissions and shop settings. getShopInfo copies
 * several top-level fields into the nested ShopInfo and returns it, so callers get one object
 * holding the settings plus these lists.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Auth;
import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.bean.Staff;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.TableGroup;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoResult extends BaseResult {
    public String industry;
    public String ad_url;
    public List<Integer> unDiscount = new ArrayList<>();
    public List<Integer> undiscount_pro = new ArrayList<>();
    public List<Cate> catelist = new ArrayList<>();
    public List<Product> prolist = new ArrayList<>();
    public List<Table> table_list = new ArrayList<>();
    public List<Package> group_prolist = new ArrayList<Package>();
    public List<Auth> process_auth_list = new ArrayList<>();
    public List<Staff> staff_list = new ArrayList<Staff>();
    /**
     * Private with no getter; it reaches callers only through getShopInfo, as does
     * delete_product_reason.
     */
    private ArrayList<String> function_list = new ArrayList<String>();
    public List<TableGroup> table_group_list = new ArrayList<TableGroup>();
    public String jspay_url;
    public String staff_id;
    public ShopInfo shop;
    public String last_serial_no;
    private String delete_product_reason;

    /**
     * Prints only some fields; group_prolist, staff_list, table_group_list, function_list and
     * others are left out.
     */
    @Override
    public String toString() {
        return "ShopInfoResult{" +
                "errcode='" + errcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", industry='" + industry + '\'' +
                ", unDiscount=" + unDiscount +
                ", catelist=" + catelist +
                ", prolist=" + prolist +
                ", table_list=" + table_list +
                ", shop=" + shop +
                ", jspay_url='" + jspay_url + '\'' +
                ", staff_id='" + staff_id + '\'' +
                '}';
    }

    /**
     * Writes into the deserialized shop object and returns that same instance, so repeated calls
     * reassign the same fields. A null shop makes this throw NullPointerException. Lists are
     * assigned by reference, so a later change made through either object is seen through both.
     */
    public ShopInfo getShopInfo() {
        shop.ad_url = ad_url;
        shop.jspay_url = jspay_url;
        shop.staff_id = staff_id;
        shop.unDiscount = unDiscount;
        shop.undiscount_pro = undiscount_pro;
        shop.process_auth_list = process_auth_list;
        shop.staff_list = staff_list;
        shop.function_list = function_list;
        shop.delete_product_reason =delete_product_reason;
        return shop;
    }
}
