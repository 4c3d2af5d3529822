/*
 * Stores cart lines (ShoppingCart rows) and, after every write, posts an EditOrderEvent on the
 * default EventBus whether or not the write succeeded, so listeners can refresh the order. Rows
 * are addressed by several keys: the row id, shoping_cart_id, myid, proid, or shoping_cart_id
 * combined with remark, child_id, discount and flavor. Update methods take a column-to-value map
 * and apply all of it in one UPDATE statement. SQLExceptions are logged and swallowed, so callers
 * see a failure only through return values where a method has one.
 */
package com.melrivel.roundtable.mobile.db.dao;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.event.EditOrderEvent;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartDao extends BaseDao<ShoppingCart>{
	private static final String TAG = ShoppingCartDao.class.getName();

	@Override
	Class getTableClass() {
		return ShoppingCart.class;
	}

	@Override
	public int add(ShoppingCart data) {
		int id = 0;
		try {
			id = super.add(data);
			LogUtils.i("=======id====1111=====>"+id);
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.i("=======id======2222===>"+id);
		}
		EventBus.getDefault().post(new EditOrderEvent());
		LogUtils.i("=======id======3333===>"+id);
		return id;
	}
	@Override
	public int add(List<ShoppingCart> list) {
		try {
			super.add(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
		return -1;
	}

	/**
	 * 通过shoppingCartId删除
	 * @param shoppingCartId
	 */
	public void deleteByShoppingCartId(String shoppingCartId){
		try {
			DeleteBuilder<ShoppingCart,Integer> db =  dao.deleteBuilder();
			// Removes all rows carrying this shoping_cart_id, not just one.
			db.where().eq("shoping_cart_id", shoppingCartId);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	/**
	 * 通过id删除
	 * @param id
	 */
	public void deleteByMyid(String id){
		try {
			DeleteBuilder<ShoppingCart,Integer> db =  dao.deleteBuilder();
			// Matches the id column using the string argument.
			db.where().eq("id", id);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	/**
	 * 修改购物车相关属性 根据shoppingCartId
	 * @param shoppingCartId
	 * @param keyValueMap 修改键值对
	 */
	public void updateByShoppingCartId(String shoppingCartId, HashMap<String, String> keyValueMap) {
		// Each map entry becomes one column = value assignment in a single UPDATE over all rows
		// with this shoping_cart_id, so keys must be real column names.
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			ub.where().eq("shoping_cart_id", shoppingCartId);
			for(Map.Entry<String, String> item : keyValueMap.entrySet()) {
				ub.updateColumnValue(item.getKey(), item.getValue());
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	/**
	 * 修改购物车相关属性 根据myid
	 * @param myId
	 * @param keyValueMap 修改键值对
	 */
	public void updateByShoppingMyId(String myId, HashMap<String, String> keyValueMap) {
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			ub.where().eq("myid", myId);
			for(Map.Entry<String, String> item : keyValueMap.entrySet()) {
				String key = item.getKey();
				String value = item.getValue();
				// Null or empty keys and values are turned into empty strings before they are
				// used.
				if(TextUtils.isEmpty(key))
				{
					key = "";
				}
				if(TextUtils.isEmpty(value))
				{
					value = "";
				}
				// is_discount is written as a boolean: only the exact string "true" sets true,
				// while "TRUE", "1" or an empty value all set false.
				if("is_discount".equals(key))
				{
					boolean b;
	                if(value.equals("true")){
	                    b=true;
	                    ub.updateColumnValue(key,b);
	                }else {
	                    b=false;
	                    ub.updateColumnValue(key,b);
	                }
				} else {
				 ub.updateColumnValue(key, value);
				}
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	
	/**
	 * 修改购物车相关属性 根据proid
	 * @param proid
	 * @param keyValueMap 修改键值对
	 */
	public void updateByShoppingMyProid(String proid, HashMap<String, String> keyValueMap) {
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			ub.where().eq("proid", proid);
			for(Map.Entry<String, String> item : keyValueMap.entrySet()) {
				String key = item.getKey();
				String value = item.getValue();
				if(TextUtils.isEmpty(key))
				{
					key = "";
				}
				if(TextUtils.isEmpty(value))
				{
					value = "";
				}
				// There is no boolean handling here, so every value, is_discount included, is
				// written as a string to all rows with this proid.
				ub.updateColumnValue(key, value);
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	/**
	 * 修改购物车相关属性 根据shoppingCartId、备注、子项childId、折扣及口味
	 * @param shoppingCartId
	 * @param childId
	 * @param keyValueMap 修改键值对
	 */
	public void updateByChildId(String shoppingCartId, String remark, 
			String childId, boolean is_discount ,double discount_percent, 
			String selected_flavor,
			HashMap<String, String> keyValueMap) {
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			remark = TextUtils.isEmpty(remark)? "" : remark ; //空值过滤
			childId = TextUtils.isEmpty(childId)  ? "" :  childId ;
			selected_flavor =  !TextUtils.isEmpty(selected_flavor)   ? selected_flavor : "" ;
			// The six conditions single out one cart line. Null remark, childId and flavor were
			// mapped to empty strings above so they match rows stored with empty strings, and
			// discount_percent is compared as an exact double, e.g. 0.9 matches only a stored 0.9.
			ub.where().eq("shoping_cart_id", shoppingCartId)
			.and()
			.eq("remark", remark)
			.and()
			.eq("child_id", childId)
			.and()
			.eq("is_discount", is_discount)
			.and()
			.eq("discount_percent", discount_percent)
			.and()
			.eq("selected_flavor", selected_flavor);
			for(Map.Entry<String, String> item : keyValueMap.entrySet()) {
				String key = item.getKey();
				String value = item.getValue();
				if(TextUtils.isEmpty(key))
				{
					key = "";
				}
				if(TextUtils.isEmpty(value))
				{
					value = "";
				}
				ub.updateColumnValue(key, value);
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}

	@Override
	public int update(ShoppingCart data) {
		// Returns the row count from BaseDao.update, or 0 if it threw.
		int rows = 0;
		try {
			rows = super.update(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
		return rows;
	}

	/**
	 * 通过shopping_cart_id查询
	 * @param shopping_cart_id
	 */
	public ShoppingCart queryByShoppingCartId(String shopping_cart_id) {
		ShoppingCart cart = null;
		try {
			List<ShoppingCart> list =dao.queryBuilder().where().eq("shoping_cart_id", shopping_cart_id).query();
			// Only the first of possibly several rows with this id is returned; the result is null
			// when none match or the query fails.
			if(list != null && list.size()>0) {
				cart = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cart;
	}
	/**
	 * 通过proid
	 * @param proid
	 */
	public List<ShoppingCart> queryByProid(String proid) {
		List<ShoppingCart> list = null;
		try {
			list = dao.queryBuilder().where().eq("proid", proid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 通过myid
	 * @param myid
	 */
	public List<ShoppingCart> queryByMyId(String myid) {
		List<ShoppingCart> list = null;
		try {
			list = dao.queryBuilder().where().eq("myid", myid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 通过多个条件检索判断唯一行
	 * @param shoping_cart_id
	 */
	public List<ShoppingCart> queryByChildId(String shoping_cart_id,
			String remark, String childId, boolean is_discount ,double discount_percent, 
			String selected_flavor) {
		List<ShoppingCart> list = null;
		try {
			// Uses the same empty-string normalisation and six-column match as updateByChildId, so
			// a row found here is the one that method would update.
			remark = TextUtils.isEmpty(remark)? "" : remark ;
			childId = TextUtils.isEmpty(childId)  ? "" :  childId ;
			selected_flavor =  !TextUtils.isEmpty(selected_flavor)   ? selected_flavor : "" ;
			list =dao.queryBuilder().where().eq("shoping_cart_id", shoping_cart_id)
					.and()
					.eq("remark", remark)
					.and()
					.eq("child_id", childId)
					.and()
					.eq("is_discount", is_discount)
					.and()
					.eq("discount_percent", discount_percent)
					.and()
					.eq("selected_flavor", selected_flavor)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public ShoppingCart queryByShoppingCart(ShoppingCart cart) {
		List<ShoppingCart> list = null;
		try {
			// Matches only shoping_cart_id and remark; the cart's remark is passed to eq as it is,
			// without the empty-string normalisation used in queryByChildId.
			list =dao.queryBuilder().where()
					.eq("shoping_cart_id", cart.getShoping_cart_id())
					.and()
					.eq("remark", cart.getRemark())
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ShoppingCart mcart = null;
		if(list!=null&&list.size()>0) {
			mcart =  list.get(0);
		}
		return mcart;
	}
	/**
	 * Runs the same two-column lookup as queryByShoppingCart and returns the first match or null.
	 */
	public ShoppingCart queryByShoppingCart2(ShoppingCart cart) {
		List<ShoppingCart> list = null;
		try {
			list =dao.queryBuilder().where()
					.eq("shoping_cart_id", cart.getShoping_cart_id())
					.and()
					.eq("remark", cart.getRemark())
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ShoppingCart mcart = null;
		if(list!=null&&list.size()>0) {
			mcart =  list.get(0);
		}
		return mcart;
	}
	
	public void updateByShoppingCart(ShoppingCart cart, Map<String, ?> keyValueMap) {
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			// Targets the same rows that queryByShoppingCart finds; values are passed through as
			// Objects, so their column types are left to updateColumnValue.
			ub.where().eq("shoping_cart_id",cart.getShoping_cart_id()).and().eq("remark",cart.getRemark());
			for(Map.Entry<String, ?> item : keyValueMap.entrySet()) {
				String key = item.getKey();
				if(TextUtils.isEmpty(key)) {
					key = "";
				}
				Object value = item.getValue();
				ub.updateColumnValue(key, value);
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	/**
	 * 根据cart的id修改购物车相关属性
	 * @param cart
	 * @param keyValueMap
	 */
	public void updateByShoppingCartV2(ShoppingCart cart, HashMap<String, Object> keyValueMap) {
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			ub.where().eq("id",cart.getId());
			for(Map.Entry<String, Object> item : keyValueMap.entrySet()) {
				String key = item.getKey();
				if(TextUtils.isEmpty(key)) {
					key = "";
				}
				Object value = item.getValue();
				// Boolean values keep their type and every other value is cast to String, so the
				// map may hold only Booleans and Strings; any other type raises a
				// ClassCastException, which the SQLException handler does not catch.
				if(value instanceof Boolean) {
					ub.updateColumnValue(key, (Boolean)value);
				}else {
					ub.updateColumnValue(key, (String)value);
				}
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}

	public void deleteByMap(Map<String, String> values) {
		try {
			DeleteBuilder<ShoppingCart,Integer> db =  dao.deleteBuilder();
			Where<ShoppingCart,Integer> where = null;
			// Each entry adds one column = value test, in the map's iteration order, e.g.
			// {remark="", proid="12"} gives remark = '' AND proid = '12'; an empty map adds no
			// condition, so the delete is built without a WHERE clause.
			for(Map.Entry<String, String> entry : values.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// where() starts a new clause, so later conditions are joined with and().
				where = where == null ? db.where().eq(key, value) : where.and().eq(key, value);
 			}
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	/**
	 * 修改购物车相关属性 根据id
	 * @param id
	 * @param keyValueMap 修改键值对
	 */
	public void updateByMyid(int id, HashMap<String, String> keyValueMap) {
		try {
			UpdateBuilder<ShoppingCart,Integer> ub = dao.updateBuilder();
			// Filters on the id column with the int argument, not on myid, and writes the values
			// unconverted, as updateByShoppingCartId does.
			ub.where().eq("id", id);
			for(Map.Entry<String, String> item : keyValueMap.entrySet()) {
				ub.updateColumnValue(item.getKey(), item.getValue());
			}
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
	@Override
	public void deleteAll() {
		try {
			super.deleteAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new EditOrderEvent());
	}
}
