/*
 * Binds the generic BaseDao operations to the Staff table.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.Staff;

public class StaffDao extends BaseDao<Staff>{

	@Override
	Class getTableClass() {
		return Staff.class;
	}

}
