/*
 * Binds BaseDao to the Package entity and adds a lookup of one package by its product id.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.Package;

import java.sql.SQLException;

public class PackageDao extends BaseDao<Package> {

    @Override
    Class getTableClass() {
        return Package.class;
    }

    // 根据商品id查找套餐
    public Package queryByProId(String proId) {
        // Returns the first row whose proid matches, or null when none does or the query fails.
        try {
            return dao.queryBuilder().where().eq("proid", proId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
