/*
 * Binds the generic BaseDao operations to the VipPrice table.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.bean.VipPrice;

public class VipPriceDao extends BaseDao<VipPrice>{

	@Override
	Class getTableClass() {
		return VipPrice.class;
	}
}
