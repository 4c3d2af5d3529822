/*
 * getTableClass tells BaseDao which ORMLite table this DAO works on.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.FlavorName;

/**
 * DAO for FlavorName rows; every operation is inherited from BaseDao.
 */
public class FlavorNameDao extends BaseDao<FlavorName> {


    @Override
    Class getTableClass() {
        return FlavorName.class;
    }
}
