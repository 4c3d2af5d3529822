/*
 * ORMLite row and Gson shape for a combo product: groups of sub-items, each group limiting how
 * many may be picked. The group list is kept as JSON text and parsed on demand into grplist, which
 * callers edit in place. copy() gives an independent tree, so one order line's choices never reach
 * the shared definition.
 */
package com.melrivel.roundtable.mobile.bean;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐: the groups a combo product (proid) is made of. The groups come as grplist from the host and
 * are stored as grplist_json, so a row read from the database has grplist null until getGrplist().
 */
@DatabaseTable
public class Package implements Serializable {
    /**
     * The TypeToken keeps the generic element type, so Gson can build a List of Group.
     */
    private static final Type GROUP_LIST = new TypeToken<List<Group>>() {
    }.getType();

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String proid;// 套餐商品id
    @DatabaseField
    public String grplist_json;

    /**
     * Not a column: after a database read it is null until getGrplist fills it, and edits to it
     * are not written back to grplist_json here.
     */
    public List<Group> grplist;

    /**
     * Never null: unparseable or missing JSON gives an empty list, which is then kept.
     */
    public List<Group> getGrplist() {
        if (grplist == null) {
            grplist = JsonUtil.fromJson(grplist_json, GROUP_LIST);
            if (grplist == null) {
                grplist = new ArrayList<>();
            }
        }
        return grplist;
    }

    /**
     * Deep copy of the groups and their items, so choices made on the copy leave this one as it is.
     * The database id is not copied.
     */
    public Package copy() {
        Package target = new Package();
        target.proid = proid;
        // The JSON is copied as text while the list is rebuilt from getGrplist(), so the copy
        // holds this package's current choices even where they differ from the JSON.
        target.grplist_json = grplist_json;
        target.grplist = new ArrayList<>();
        for (Group group : getGrplist()) {
            Group g = new Group();
            g.name = group.name;
            g.max = group.max;
            // A group whose prolist is null keeps the new Group's empty list.
            if (group.prolist != null) {
                g.prolist = new ArrayList<>();
                for (Group.SubPro subPro : group.prolist) {
                    Group.SubPro s = new Group.SubPro();
                    s.id = subPro.id;
                    s.pid = subPro.pid;
                    s.proid = subPro.proid;
                    s.name = subPro.name;
                    s.num = subPro.num;
                    s.max = subPro.max;
                    s.unit_name = subPro.unit_name;
                    s.cate_id = subPro.cate_id;
                    g.prolist.add(s);
                }
            }
            target.grplist.add(g);
        }
        return target;
    }

    /**
     * 套餐分组: up to max items may be chosen from prolist.
     */
    public static class Group implements Serializable {
        public String name;
        public int max;
        public List<SubPro> prolist = new ArrayList<>();

        /**
         * 套餐内商品. num is the chosen quantity; id and pid are set when the combo is ordered.
         */
        public static class SubPro implements Serializable {
            public String id;
            public String pid;
            public String proid;
            public String name;
            public float num;
            public int max;
            public String unit_name;
            public String cate_id;
        }
    }
}
