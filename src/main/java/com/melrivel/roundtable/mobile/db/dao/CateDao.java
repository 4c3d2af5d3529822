/*
 * Binds BaseDao to the Cate entity and adds no queries of its own.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.Cate;

public class CateDao extends BaseDao<Cate> {

    private static final String TAG = CateDao.class.getName();

    @Override
    Class getTableClass() {
        return Cate.class;
    }
}
