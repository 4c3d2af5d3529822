/*
 * Represents a staff member as an ORMLite row keyed by the string id, optionally linked to an
 * Order. Operation permissions are stored as the JSON text process_auth_list_json and decoded into
 * a cached list on first access.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工
 */
@DatabaseTable
public class Staff implements Serializable {
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String name;
    /**
     * foreignAutoRefresh makes ORMLite load the full Order whenever a staff row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Order order;

    @DatabaseField
    public String process_auth_list_json = ""; //操作权限

    private List<Auth> process_auth_list;

    /**
     * Decodes the JSON once, using a Gson TypeToken for ArrayList<Auth>. Empty JSON or a null
     * result gives an empty list, which is then cached, so later changes to the JSON are not
     * re-read.
     */
    public List<Auth> getProcess_auth_list() {
        if (process_auth_list == null && !TextUtils.isEmpty(process_auth_list_json)) {
            Type listType = new TypeToken<ArrayList<Auth>>() {
            }.getType();
            process_auth_list = JsonUtil.fromJson(process_auth_list_json, listType);
        }
        if (process_auth_list == null) {
            process_auth_list = new ArrayList<>();
        }
        return process_auth_list;
    }

    /**
     * ORMLite uses this no-arg constructor to build rows on query.
     */
    public Staff() {
    }

    public Staff(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Names up to 6 characters are returned unchanged. Longer names keep their first 6 characters
     * plus "..", so a 9-character name becomes 8 characters.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            if (name.length() < 7) {
                return name;
            } else {
                return name.substring(0, 6) + "..";
            }
        }
    }
}
