/*
 * Builds the main-menu grid. createMainMenu lists every fixed entry with the shared icon and
 * filters them by the shop's enabled function list from ShopInfoUtils. It then pads with blank
 * entries so the count is a multiple of five.
 */
package com.melrivel.roundtable.mobile.bean;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuBean {
	public String desc;
	public int id;
	public int iconId;
	
	/**
	 * Ids identify entries regardless of their position in the list; padding entries use 255
	 * instead.
	 */
	public static final int MENU_ID_PENDING_ORDER = 0;
	public static final int MENU_ID_HISTORY_ORDER = 1;
	public static final int MENU_ID_GOODS_MANAGER = 2;
	public static final int MENU_ID_MEMBER_MANAGER = 4;
	public static final int MENU_ID_PRINTER = 5;
	public static final int MENU_ID_RECORD_PRINT = 6;
	public static final int MENU_ID_HANDOVER = 7;
	public static final int MENU_ID_UPDATE = 8;
	public static final int MENU_ID_SETTING = 9;
	public MenuBean(String desc, int id,int iconId){
		this.desc = desc;
		this.id = id;
		this.iconId = iconId;
	}
	
	public static ArrayList<MenuBean> createMainMenu(){
		ArrayList<MenuBean> lst = new ArrayList<MenuBean>();
		lst.add(new MenuBean("待处理订单",MENU_ID_PENDING_ORDER,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("历史订单",MENU_ID_HISTORY_ORDER,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("打印记录",MENU_ID_RECORD_PRINT,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("打印机管理",MENU_ID_PRINTER,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("交接班",MENU_ID_HANDOVER,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("软件信息",MENU_ID_UPDATE,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("设置",MENU_ID_SETTING,R.mipmap.ic_pending_orders));
		
		lst.add(new MenuBean("商品管理",MENU_ID_GOODS_MANAGER,R.mipmap.ic_pending_orders));
		lst.add(new MenuBean("会员管理", MENU_ID_MEMBER_MANAGER,R.mipmap.ic_pending_orders));
		// Keep only the entries enabled for this shop, if a function list is given
		List<String> fs = ShopInfoUtils.get().getFunctionList();
		// An empty function list keeps all nine entries. Otherwise an entry stays only if its
		// display label appears in the list or is one of the two exempt labels, so matching is by
		// text.
		if (fs.size() > 0){
			Iterator<MenuBean> it = lst.iterator();
			while (it.hasNext()){
				MenuBean m = it.next();
				if (!fs.contains(m.desc) && !m.desc.equals("商家后台") && !m.desc.equals("软件信息")){
					it.remove();
				}
			}
		}
		// Pad with empty entries to fill the last row of five
		int c = (5 - lst.size() % 5);
		// A count already divisible by five yields 5 here, which means no padding is needed.
		if (c == 5) c = 0;
		for (int i = 0; i < c; i++){
			// Blank entries have empty text, id 255 and icon 0.
			lst.add(new MenuBean("",255,0));
		}
		return lst;
	}
}
