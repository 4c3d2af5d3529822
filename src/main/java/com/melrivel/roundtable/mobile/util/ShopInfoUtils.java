/*
 * Holds the logged-in shop as a lazily loaded singleton cache and answers questions about it,
 * never returning null for names or lists. setShopInfo replaces the cached shop, persists it as
 * JSON and clears the cached permission list. Every permission query (able, getMinDiscount,
 * getMaxFraction) goes through findAuth, which builds that list once and then searches it by name.
 * The public process_auth_list is the shared state: setting it to null forces the next query to
 * resolve permissions again.
 */
package com.melrivel.roundtable.mobile.util;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.bean.Auth;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.bean.Staff;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in shop, kept in memory and as JSON under SP_SHOP_INFO, and the current staff
 * member's permissions.
 */
public class ShopInfoUtils {
    /**
     * Created eagerly when the class loads, so get() needs no locking.
     */
    private static final ShopInfoUtils instance = new ShopInfoUtils();

    public static ShopInfoUtils get() {
        return instance;
    }

    private ShopInfoUtils() {
    }

    /**
     * In-memory copy of the shop; while null, getShopInfo reads SP_SHOP_INFO again on every call.
     */
    private ShopInfo shopInfo;

    /**
     * The current staff member's permissions, resolved on first use; null makes able() resolve
     * them again.
     */
    public List<Auth> process_auth_list;

    /**
     * Null until a login saved one.
     */
    public ShopInfo getShopInfo() {
        if (shopInfo == null) {
            // The stored JSON is read only while the cache is empty, so changes made directly to
            // SP_SHOP_INFO after the first load are not seen here.
            shopInfo = JsonUtil.fromJson(SPUtils.getString(SPUtils.SP_SHOP_INFO), ShopInfo.class);
        }
        return shopInfo;
    }

    public void setShopInfo(ShopInfo info) {
        shopInfo = info;
        // Cleared before saving so the next permission check is resolved against the new shop
        // rather than the previous one.
        process_auth_list = null;
        SPUtils.put(SPUtils.SP_SHOP_INFO, JsonUtil.toJson(info));
    }

    public String getName() {
        ShopInfo info = getShopInfo();
        // Returns "" both when no shop is saved and when the shop has no name.
        return info == null || info.name == null ? "" : info.name;
    }

    public Staff getStaffById(String id) {
        ShopInfo info = getShopInfo();
        return info == null ? null : info.findStaffById(id);
    }

    public List<String> getFunctionList() {
        ShopInfo info = getShopInfo();
        // When the shop has a list, that same list is returned, so changing it changes the cached
        // shop; the empty fallback is a fresh list each call.
        return info == null || info.function_list == null ? new ArrayList<String>() : info.function_list;
    }

    /**
     * True when the current staff member's permission of that name is granted ("Y"). The staff
     * member is the one saved at login (SP_CUR_STAFF_ID); a login without one uses the shop's
     * list. A permission missing from the list is not granted.
     */
    public boolean able(String name) {
        Auth auth = findAuth(name);
        return auth != null && auth.able();
    }

    /**
     * Lowest discount the staff member may give ("打折" permission's param), 0 when unset.
     */
    public float getMinDiscount() {
        return authParam("打折", 0);
    }

    /**
     * Largest amount the staff member may round off ("抹零" permission's param), unlimited when
     * unset.
     */
    public float getMaxFraction() {
        return authParam("抹零", Float.MAX_VALUE);
    }

    public boolean isUnDiscount(OrderPro pro) {
        ShopInfo info = getShopInfo();
        // pro must not be null; the product is excluded from discounts if either its category id
        // or its product id is in the shop's lists.
        return info != null && (info.getUnDiscount().contains(pro.cateId)
                || info.getUnDiscountPro().contains(pro.proid));
    }

    private float authParam(String name, float def) {
        Auth auth = findAuth(name);
        try {
            // Example: a param of "0.8" gives 0.8f, while an empty or missing param gives def;
            // "abc" fails to parse and the catch also returns def.
            return auth == null || TextUtils.isEmpty(auth.param) ? def : Float.parseFloat(auth.param);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Auth findAuth(String name) {
        // The list is resolved once and reused until something sets it back to null.
        if (process_auth_list == null) {
            List<Auth> list = null;
            ShopInfo info = getShopInfo();
            if (info != null) {
                String staffId = SPUtils.getString(SPUtils.SP_CUR_STAFF_ID);
                if (info.staff_list != null) {
                    for (Staff staff : info.staff_list) {
                        // There is no break, so if several staff share the saved id, the last
                        // one's list is used.
                        if (staffId.equals(staff.id)) list = staff.getProcess_auth_list();
                    }
                }
                // The shop-wide list is used only when no staff id is saved; a saved id that
                // matches no staff member leaves the list empty, so nothing is granted.
                if (list == null && TextUtils.isEmpty(staffId)) list = info.process_auth_list;
            }
            // An empty list is cached in place of null, so a failed resolution is not retried on
            // every query.
            process_auth_list = list == null ? new ArrayList<Auth>() : list;
        }
        for (Auth auth : process_auth_list) {
            // Names are compared exactly and the first match wins.
            if (auth.name != null && auth.name.equals(name)) return auth;
        }
        return null;
    }
}
