/*
 * A HashMap of text form fields whose add converts each value and drops nulls, so a request's
 * fields can be chained before the map is passed to a JavaServerApi call.
 */
package com.melrivel.roundtable.mobile.net.http.utils;

import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Form fields for JavaServerApi. add() stores every value as text and returns the map, so calls
 * chain.
 */
public class ParamsMap extends HashMap<String, String> {

    /**
     * A list is sent as a JSON array ("[3,5]"), anything else as String.valueOf. A null value is
     * left out, since Retrofit refuses null fields.
     */
    public ParamsMap add(String key, Object value) {
        if (value instanceof List) {
            // Serialized with JsonUtil's Gson, so list elements follow the same field rules as all
            // other JSON in the app.
            put(key, JsonUtil.toJson(value));
        } else if (value != null) {
            put(key, String.valueOf(value));
        }
        return this;
    }

    public ParamsMap orderOp(String no, int opVer, String op) {
        // Adds the three fields of an order operation; op_ver goes out as decimal text, so 3
        // becomes "3".
        return add("order_no", no).add("op_ver", opVer).add("op", op);
    }
}
