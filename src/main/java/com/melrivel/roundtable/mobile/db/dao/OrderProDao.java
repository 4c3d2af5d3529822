/*
 * getTableClass gives BaseDao the OrderPro table; nothing else is overridden.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.OrderPro;

/**
 * DAO for the ordered dishes; every operation is inherited from BaseDao.
 */
public class OrderProDao extends BaseDao<OrderPro> {

    @Override
    Class getTableClass() {
        return OrderPro.class;
    }
}
