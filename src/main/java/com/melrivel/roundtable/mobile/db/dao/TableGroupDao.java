/*
 * Binds the generic BaseDao operations to the TableGroup table.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.TableGroup;

public class TableGroupDao  extends BaseDao<TableGroup>{
	@Override
	Class getTableClass() {
		return TableGroup.class;
	}
}
