/*
 * Builds ParamsMap requests from stored login values and the current shop through one shared
 * instance. make reads the session id and staff id from SPUtils and the shop from ShopInfoUtils on
 * every call, so each new map reflects the latest login and shop.
 */
package com.melrivel.roundtable.mobile.net.http.utils;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

/**
 * Makes request maps with the common fields already in: the login's sessionid, the current
 * staff's id as staff_id and the shop's id as shop_id, each only when known. Fields the caller
 * adds afterwards replace them.
 */
public class ParamsMaker {
    private static final ParamsMaker instance = new ParamsMaker();

    public static ParamsMaker getInstance() {
        return instance;
    }

    private ParamsMaker() {
    }

    public ParamsMap make() {
        ParamsMap map = new ParamsMap();
        putIfKnown(map, "sessionid", SPUtils.getString(SPUtils.SESSIONID));
        putIfKnown(map, "staff_id", SPUtils.getString(SPUtils.SP_CUR_STAFF_ID));
        ShopInfo shopInfo = ShopInfoUtils.get().getShopInfo();
        // Without shop info no shop_id is sent; a known shop's id is turned into text.
        if (shopInfo != null) putIfKnown(map, "shop_id", shopInfo.shopId + "");
        return map;
    }

    public ParamsMap make(String key, String value) {
        // Builds the common map, then adds one field; a null value leaves the map as make built
        // it.
        return make().add(key, value);
    }

    private static void putIfKnown(ParamsMap map, String key, String value) {
        // Null or empty values are skipped, so the server never receives a blank common field.
        if (!TextUtils.isEmpty(value)) map.put(key, value);
    }
}
