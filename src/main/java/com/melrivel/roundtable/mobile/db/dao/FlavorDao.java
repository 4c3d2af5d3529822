/*
 * Binds BaseDao to the Flavor entity with no extra queries.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.Flavor;

public class FlavorDao extends BaseDao<Flavor> {

    @Override
    Class getTableClass() {
        return Flavor.class;
    }

}
