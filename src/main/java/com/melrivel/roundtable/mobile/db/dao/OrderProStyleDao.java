/*
 * Binds BaseDao to the ProStyle entity and declares no queries beyond the inherited ones.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.ProStyle;

public class OrderProStyleDao extends BaseDao<ProStyle> {

    @Override
    Class getTableClass() {
        return ProStyle.class;
    }

}
