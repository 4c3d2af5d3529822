/*
 * Binds BaseDao to String as its entity class and adds nothing else.
 */
package com.melrivel.roundtable.mobile.db.dao;

public class OpRecordDao extends BaseDao<String> {


    @Override
    Class getTableClass() {
        return String.class;
    }
}
