/*
 * Reads item styles (ProStyle rows) from the database by category id or by product id; every query
 * logs a SQLException and returns null instead of throwing it.
 */
package com.melrivel.roundtable.mobile.db.dao;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.bean.ProStyle;

import java.sql.SQLException;
import java.util.List;

public class ProStyleDao extends BaseDao<ProStyle>
{
	@Override
	Class getTableClass() {
		return ProStyle.class;
	}

	public ProStyle queryForProId(String proId) {
		// proId must be numeric text; the value -1 stands for no category and returns null without
		// querying.
		if(Integer.parseInt(proId) == -1) return null;
		ProStyle style = null;
		try {
			// Matches the cateId column, not product_id, and returns only the first matching row,
			// or null when none match.
			style = dao.queryBuilder().where().eq("cateId", Integer.parseInt(proId)).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return style;
	}

	/**
	 * 通过proid获取品项列表
	 * @param proid
	 */
	public List<ProStyle> queryListForProId(int proid) {
		List<ProStyle> list = null;
		try {
			list = dao.queryBuilder().where().eq("product_id", proid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 通过商品id查询该品项；商品id为空时查询所有品项
	 */
	public List<ProStyle> queryByProductId(boolean all,String product_id) {
		List<ProStyle> list = null;
		try {
			if(!TextUtils.isEmpty(product_id)){
				list = dao.queryBuilder().where().eq("product_id", product_id).query();
			}else {
				// An empty or null product_id returns every style row, e.g.
				// queryByProductId(false, "") gives the whole table.
				list = queryAll();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
