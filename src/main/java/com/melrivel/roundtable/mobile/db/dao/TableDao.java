/*
 * Keeps the local table list in step with a list supplied by the caller and, where a table carries
 * an order, stores that order with its payments and items through the other DAOs from DaoManager.
 * sync takes one of two paths: on an empty store it inserts everything, and otherwise it matches
 * tables by id and deletes, updates or adds them as needed.
 */
package com.melrivel.roundtable.mobile.db.dao;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableDao extends BaseDao<Table>{
	@Override
	Class getTableClass() {
		return Table.class;
	}
	@Override
	public ArrayList<Table> queryAll() {
		ArrayList<Table> list = new ArrayList<Table>();
		// Returns an empty list, not null, when there is no dao or the query fails; sync relies on
		// this for its size check.
		if(dao != null) {
			try {
				list = (ArrayList<Table>) dao.queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * 根据主键Id,查询对象.
	 */
	@Override
	public Table queryById(int id) {
		// Returns null when the row is absent, when there is no dao, and when the query throws.
		if(dao != null) {
			try {
				return dao.queryForId(id);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	@Override
	public void sync(List<Table> list) throws SQLException {
		ArrayList<Table> tables = queryAll();
		if(tables.size() == 0) {//如果本地为空则直接添加
			for(Table table :list){
				// Only tables whose order_detail has a non-empty info.no get an order; all other
				// tables are inserted bare.
				if(table.order_detail!= null&& !TextUtils.isEmpty(table.order_detail.info.no))
				{
					Order order = table.attach();
					OrderPro remove = null;
					//桌位费不计入已点商品，赠菜标记为赠送
					for (OrderPro orderPro: order.prolist) {
						// When several table-fee items exist, remove ends up holding the last one,
						// and only that item is dropped from prolist.
						if(orderPro.type.equals("桌位费")){
							remove = orderPro;
						}else if(orderPro.type.equals("赠菜")){
							orderPro.is_present="Y";
						}
					}
					if(remove != null)
						order.prolist.remove(remove);
					table.order= order;
					// Saves run in this order: the table, then the order, its payments and its
					// items, and then the order and the table are written again with update.
					add(table);
					DaoManager.getInstance().getOrderDao().add(order);
					DaoManager.getInstance().getPaymentDao().add(order.paymethod_list);
					DaoManager.getInstance().getOrderProDao().add(order.prolist);
					DaoManager.getInstance().getOrderDao().update(order);
					update(table);
				}else{
					add(table);
				}
			}
			return;
		}
		//如果本地已经有了这些对象，则需要查看是否需要修改，有改动则修改。
		ArrayList<Table> toDelete = new ArrayList<Table>();  //远程已经不存在的桌位，待删除的
		ArrayList<Table> toAdd = new ArrayList<Table>();// 远程新增的，待添加的
		for(Table local: tables) {
			boolean remoteHas = false;
			for(Table remote : list) {
				// Tables are matched on id alone; any local id missing from the remote list goes
				// to toDelete, so an empty remote list removes every local table.
				if(remote.id == local.id) {
					remoteHas = true;
				}
			}
			if(!remoteHas) {
				toDelete.add(local);
			}
		}
		
		for(Table remote : list) {
			boolean localHas = false;
			for(Table local: tables) {
				if(local.id == remote.id) {
					localHas =  true;
					// 是否数据修改
					boolean updateFlag = false;
					// Only name, order_url and price are compared; other fields and the order of
					// an existing table are not refreshed here.
					if(!local.name.equals(remote.name)) {
						local.name = remote.name;
						updateFlag = true;
					}
					if(!local.order_url.equals(remote.order_url)) {
						local.order_url = remote.order_url;
						updateFlag = true;
					}
					if(local.price != remote.price) {
						local.price = remote.price;
						updateFlag = true;
					}
					if(updateFlag) update(local);
				}
			}
			// A remote id that is not present locally is queued for adding. attach() links its
			// order back to the table first, and the order, payments and items are stored now.
			if(!localHas) {
				// On this path any order_detail leads to attach, with no check on info.no and no
				// removal of table-fee items, unlike the empty-store path.
				if(remote.order_detail!= null){
					Order order = remote.attach();
					order.table = remote;
					toAdd.add(remote);
					DaoManager.getInstance().getOrderDao().add(order);
					DaoManager.getInstance().getPaymentDao().add(order.paymethod_list);
					DaoManager.getInstance().getOrderProDao().add(order.prolist);
				}else{
					toAdd.add(remote);
				}
			}
		}
		// Deletions and insertions run as two batch calls after all orders are written, so on this
		// path an order row is saved before its table row.
		delete(toDelete);
		add(toAdd);
		
	}
	
}
