/*
 * Shows the shop's tables as tabs, one tab per table group, and starts order actions on them.
 * refresh loads the table list from the local api and replaces allTable. allocate then regroups it
 * into tableMap, refilling the same list objects the tab fragments were created with, before
 * notifyDataSetChange redraws them. Tapping an empty table opens the create-order dialog; tapping
 * any other opens the operation dialog for viewing, paying, changing tables, adding products or
 * clearing. One timer raises occupancy minutes every minute and pings the websocket every 30
 * seconds, while UDP broadcasts and EventBus events trigger silent reloads or a return to login.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.bean.Staff;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.TableGroup;
import com.melrivel.roundtable.mobile.db.dao.TableGroupDao;
import com.melrivel.roundtable.mobile.db.task.TableOpTask;
import com.melrivel.roundtable.mobile.event.ActivityManagerEvent;
import com.melrivel.roundtable.mobile.event.RefreshTableListEvent;
import com.melrivel.roundtable.mobile.event.UdpReceivedEvent;
import com.melrivel.roundtable.mobile.hardware.printer.PrintManager;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.CreateOrderResult;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetailResult;
import com.melrivel.roundtable.mobile.net.http.result.TableListResult;
import com.melrivel.roundtable.mobile.net.http.result.TableOpResult;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.net.udp.UdpDataModel;
import com.melrivel.roundtable.mobile.net.udp.UdpReceiver;
import com.melrivel.roundtable.mobile.net.websocket.EchoWebSocketManager;
import com.melrivel.roundtable.mobile.util.AuthManager;
import com.melrivel.roundtable.mobile.util.DateUtil;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.adapter.viewpageadapter.TableFragmentAdapter;
import com.melrivel.roundtable.mobile.view.fragment.TableListFragment;
import com.melrivel.roundtable.mobile.view.widget.dialog.CreateOrderDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.GridPickerDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.TableBatchOpDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.TableOpDialog;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TableListActivity extends BaseActivity {
	@BindView(R.id.iv_menu)
	ImageButton ivMenu;
	@BindView(R.id.tv_shop_name)
	TextView tvShopName;
	@BindView(R.id.tv_shop_name_dr)
	TextView tvShopNameDr;
	@BindView(R.id.iv_refresh)
	ImageView ivRefresh;
	@BindView(R.id.rl_title)
	RelativeLayout rlTitle;
	@BindView(R.id.tab_table_status)
	TabLayout tabTableStatus;
	@BindView(R.id.vp_table)
	ViewPager vpTable;
	@BindView(R.id.drawer_layout)
	DrawerLayout drawerLayout;
	@BindView(R.id.tv_setting)
	TextView tvSetting;
	@BindView(R.id.tv_print_setting)
	TextView tvPrintSetting;
	@BindView(R.id.tv_version)
	TextView tvVersion;
	@BindView(R.id.ip)
	TextView tvIp;
	@BindView(R.id.tv_logout)
	TextView tvLogout;
	@BindView(R.id.cir_shop_log)
	CircleImageView cirShopLog;

	/**
	 * Built on the first back press and reused after that.
	 */
	private AlertDialog exitDialog;
	/**
	 * fragmentList and titleList are parallel: index i holds the fragment and the tab title of the
	 * i-th tableMap entry.
	 */
	private List<TableListFragment> fragmentList = new ArrayList<>();
	private List<String> titleList = new ArrayList<>();
	/**
	 * Holds every table from the last successful load; the minute timer and allocate both update
	 * fields of these objects in place.
	 */
	public List<Table> allTable = new ArrayList<>();
	private ArrayList<TableGroup> tableGroups = new ArrayList<>();
	/**
	 * Maps each group name to that group's tables, in tableGroups order because a LinkedHashMap
	 * keeps insertion order. Groups that share a name share one entry.
	 */
	public LinkedHashMap<String, ArrayList<Table>> tableMap = new LinkedHashMap<>();
	private TableOpDialog tableOpDialog;//桌位操作弹窗
	private Timer timer;//定时器
	private UdpReceiver.ReceiveObserver udpObserver;//UDP接收回调
	private TableFragmentAdapter fragmentAdapter;
	/**
	 * Typed as GridPickerDialog, but the only assignment stores a CreateOrderDialog.
	 */
	private GridPickerDialog createOrderDialog;//开单弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablelist);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		// init must run before refresh. It creates the groups, the map keys and the fragments, all
		// with empty lists, which the refresh callback then fills.
		init();
		refresh();
	}

	private void refresh() {
		refresh(true);
	}

	/**
	 * Reloads all tables for the current shop. With isLoading false it shows no progress dialog,
	 * as for UDP broadcasts and after an order is created.
	 */
	private void refresh(boolean isLoading) {
		try {
			// The IP lookup is wrapped so a failure there never stops the reload.
			tvIp.setText("本机IP:" + NetworkUtils.getIPAddress(true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isLoading)showProgressDialog();
		ShopInfo shopInfo = ShopInfoUtils.get().getShopInfo();
		// Without shop info there is no shop_id to query, so the screen closes instead.
		if (null == shopInfo) {
			toast("店铺数据有误，请重新登录");
			finish();
			return;
		}
		HttpManager.getLocalApi().getTableList(map("shop_id", shopInfo.shopId + ""))
				.enqueue(new CallbackPro<TableListResult>() {
					@Override
					public void success(TableListResult data) {
						if(isLoading)dismissProgressDialog();
						if (data.isSucceed()) {
							// allTable is replaced only on a successful result; an error result
							// leaves the old tables shown.
							allTable.clear();
							allTable.addAll(data.tables);
							// allocate must run before notifyDataSetChange so the fragments redraw
							// from the regrouped lists.
							allocate();
							notifyDataSetChange();
						} else {
							toast(data.errmsg);
						}
					}

					@Override
					public void failure(CallbackPro.ErrorType type, int failCode) {
						dismissProgressDialog();
						toast("与主收银机通信异常，请检查网络后重试");
					}
				});
	}

	/**
	 * Asks every tab fragment to redraw; the data itself has already changed in the shared lists.
	 */
	private void notifyDataSetChange() {
		for (TableListFragment fragment : fragmentList) {
			fragment.notifyDataSetChange();
		}
	}

	private void init() {
		initViewPage();
		//设置tablayout样式
		tabTableStatus.setTabMode(TabLayout.MODE_FIXED);
		//给tab_title绑定viewpage 在设置适配器之后
		tabTableStatus.setupWithViewPager(vpTable);
		// Sets the tab strip's minimum width to the screen width, so the fixed-mode tabs spread
		// across it.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		tabTableStatus.setMinimumWidth(width);
		ShopInfo shopInfo = ShopInfoUtils.get().getShopInfo();
		if (null != shopInfo) {
			Glide.with(this).load(shopInfo.logo).into(cirShopLog);
			tvShopName.setText(shopInfo.name);
			tvShopNameDr.setText(shopInfo.name);
		}
		initDrawerLayout();
		//定时器自动更新桌位时间
		timer = new Timer(true);
		// The daemon timer runs both scheduled tasks on one thread, and cancelling it in onDestroy
		// stops both. This task first runs after one minute, then every minute.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// The task runs on the timer thread, so the table updates and the redraw are
					// posted to the UI thread, where allTable is otherwise changed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < allTable.size(); i++) {
								Table table = allTable.get(i);
								// Only occupied tables gain a minute, capped at 999. A table at
								// 998 moves to 999 and stays there until allocate recomputes it
								// from occupy_time.
								if ("占用".equals(table.occupy) && table.occupy_duration < 999) {
									table.occupy_duration++;
								}
							}
							notifyDataSetChange();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 60 * 1000, 60 * 1000);

		// 接收UDP广播
		UdpReceiver.get().createReceiver(udpObserver = new UdpReceiver.ReceiveObserver() {
			@Override
			public void onReceived(String info) {
				// Messages that don't parse into a UdpDataModel are ignored.
				final UdpDataModel dataModel = JsonUtil.fromJson(info, UdpDataModel.class);
				if (dataModel == null) return;
				final String ipAddress = NetworkUtils.getIPAddress(true);
				// A missing local IP becomes an empty string, which can never equal the non-empty
				// sender IP the next check requires.
				final String localIp = TextUtils.isEmpty(ipAddress) ? "" : ipAddress;
				//过滤掉相同IP发来的UDP数据
				final boolean isSameIp = !TextUtils.isEmpty(dataModel.ip) && localIp.equals(dataModel.ip);
				if (isSameIp) return;
				// A message is handled only when neither its IP nor its SN matches this device.
				// Each check needs the sender's value to be non-empty before it can match.
				final String sn = App.getSn();
				//过滤掉相同SN发来的UDP数据
				final boolean isSameSn = !TextUtils.isEmpty(dataModel.sn) && dataModel.sn.equals(sn);
				if (isSameSn) return;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Order creation, cancellation and table clearing reload the tables
						// without a progress dialog; order operations and IP notices change
						// nothing here.
						switch (dataModel.type) {
							case "TYPE_CREATE_ORDER":
							case "TYPE_CANCEL_ORDER":
								refresh(false);
								break;
							case "TYPE_OP_ORDER":
							case "TYPE_NOTIF_IP":
								break;
							case "TYPE_CLEAR_TABLE":
								refresh(false);
								break;
							default:
								break;
						}
					}
				});
			}
		});
		// The websocket ping runs directly on the timer thread every 30 seconds, starting 30
		// seconds in.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				EchoWebSocketManager.get().ping();
			}
		}, 30 * 1000, 30 * 1000);
	}

	/**
	 * Linear search of allTable that returns the first table with that id, or null.
	 */
	private Table findTableById(int id) {
		for (Table table : allTable) {
			if (table.id == id) return table;
		}
		return null;
	}

	/**
	 * Tables without an order number are skipped, so a null or empty orderNo finds nothing.
	 */
	private Table findTableByNo(String orderNo) {
		for (Table table : allTable) {
			if (!TextUtils.isEmpty(table.order_no) && table.order_no.equals(orderNo)) return table;
		}
		return null;
	}

	/**
	 *  初始化ViewPage
	 */
	private void initViewPage() {
		// Every tab fragment shares this listener. Whether a table counts as empty decides between
		// opening a new order and operating on the existing one.
		TableListFragment.TableOpListener tableOpListener = new TableListFragment.TableOpListener() {
			@Override
			public void TableOpClicked(String action, final Table table) {
				Log.i("TableOpClicked: ", table.name + " onclick");
				//空桌-点击创建订单（点餐）
				if (table.isEmpty()) {
					showCreateOrderDialog(table);
				} else {
					//已开单，弹出桌位操作弹窗
					showTableOpDialog(table);
				}
			}
		};
		// Both lists are cleared so a repeated call does not append a second set of tabs.
		fragmentList.clear();
		titleList.clear();
		tableGroups = new TableGroupDao().queryAll();
		// With no stored groups, three default groups are added, which allocate matches by name
		// when their table_id is empty. Otherwise the all-tables group is inserted at index 0 so
		// it becomes the first tab.
		if (tableGroups.size() == 0) {
			tableGroups.add(new TableGroup("全部"));
			tableGroups.add(new TableGroup("占桌"));
			tableGroups.add(new TableGroup("空桌"));
		} else {
			tableGroups.add(0, new TableGroup("全部"));
		}
		// allTable is still empty on the first call, so this only creates one empty list per group
		// name for the fragments to hold.
		allocate();
		for (Map.Entry<String, ArrayList<Table>> entry : tableMap.entrySet()) {
			titleList.add(entry.getKey());
			fragmentList.add(TableListFragment.newInstance(entry.getValue(), tableOpListener));
		}
		// The adapter is made once; later calls only rebuild the two lists it was given.
		if (null == fragmentAdapter) {
			fragmentAdapter = new TableFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
			vpTable.setAdapter(fragmentAdapter);
			// Keeps up to 10 pages on each side of the current one alive, so tab fragments are not
			// rebuilt while swiping.
			vpTable.setOffscreenPageLimit(10);
		}
	}

	/**
	 * Rebuilds each group's table list from allTable. When the name is already a key, the existing
	 * map list is refilled in place, so anything holding that list sees the new contents.
	 */
	private void allocate() {
		for (TableGroup group : tableGroups) {
			ArrayList<Table> tables = new ArrayList<>();
			String name = group.name;
			for (Table table : allTable) {
				// Each occupied table's occupy_duration is recalculated from occupy_time,
				// replacing the count the minute timer raised.
				if ("占用".equals(table.occupy)) table.occupy_duration = DateUtil.getOccupyDuration(table.occupy_time);
				// A group without table_id selects by name: all tables, non-empty tables or empty
				// tables. A group with any other name and no table_id gets no tables.
				if (TextUtils.isEmpty(group.table_id)) {
					if (name.equals("全部") || (name.equals("占桌") && !table.isEmpty())
							|| (name.equals("空桌") && table.isEmpty())) {
						tables.add(table);
					}
				} else {
					// table_id lists the group's table ids separated by commas. A table is
					// included when its decimal id is one of them.
					if (("," + group.table_id + ",").contains("," + table.id + ",")) {
						// Example: table_id "3,12,7" becomes ",3,12,7,". Table 12 matches ",12,",
						// while table 1 looks for ",1," and is left out, even though "12" contains
						// "1".
						tables.add(table);
					}
				}
			}
			// A later group with the same name replaces the tables of an earlier one under that
			// key.
			if (tableMap.containsKey(name)) {
				tableMap.get(name).clear();
				tableMap.get(name).addAll(tables);
			} else {
				tableMap.put(name, tables);
			}
			//排序
			for (Map.Entry<String, ArrayList<Table>> entry : tableMap.entrySet()) {
				// Sorts every list in the map by ascending order_index.
				Collections.sort(entry.getValue(), new Comparator<Table>() {
					@Override
					public int compare(Table t1, Table t2) {
						return t1.order_index - t2.order_index;
					}
				});
			}
		}
	}

	/**
	 * 创建订单下单
	 */
	private void showCreateOrderDialog(final Table table) {
		// The entered people count is parsed with DecimalUtil, and the order is created for the
		// table captured here.
		createOrderDialog = new CreateOrderDialog(this, new CreateOrderDialog.OnCreateOrderConfirmListener() {
			@Override
			public boolean onConfirm(String peopleNum, boolean isWaitCall, Staff staff, String remarks) {
				int count = DecimalUtil.parseInt(peopleNum);
				createOrder(count, table, staff, isWaitCall, remarks);
				return true;
			}
		});
		createOrderDialog.show();
		createOrderDialog.setDesc("请选择用餐人数(" + table.name + ")").setTitle("开单").setCheckBox("等叫单");
	}

	/**
	 * The table is marked "占用" before the request and set back to "空闲" when the server refuses or
	 * the call fails.
	 */
	private void createOrder(int count, final Table table, Staff staff, boolean isWaitCall, final String remark) {
		showProgressDialog();
		ParamsMap map = map("table_id", "" + table.id)
				.add("people_num", count).add("is_wait_call", isWaitCall + "");
		// sale_staff_id is sent only when a staff member was chosen.
		if (null != staff) map.add("sale_staff_id", staff.id);
		table.occupy = "占用";
		HttpManager.getLocalApi().createOrder(map).enqueue(new CallbackPro<CreateOrderResult>() {
			@Override
			public void success(final CreateOrderResult data) {
				dismissProgressDialog();
				if (data.isSucceed()) {
					// A silent reload shows the new occupant while the user moves on to adding
					// products.
					refresh(false);
					final Order createdOrder = data.order;
					// With no remark, the product screen opens at once. Otherwise the remark is
					// saved first, and the product screen opens whether that call succeeds or
					// fails.
					if (TextUtils.isEmpty(remark)) {//备注为空
						gotoAddProduct(data.order.no, data.order.table_name,
								data.order.people, data.order.table_id);
					} else {
						showProgressDialog();
						HttpManager.getLocalApi()
								.orderOpLocal(map("op", "remark")
										.add("order_no", createdOrder.no).add("data", remark))
								.enqueue(new CallbackPro<OrderDetailResult>() {
									@Override
									public void success(OrderDetailResult data) {
										dismissProgressDialog();
										// A refused remark carries no order, so the created
										// order is used here too.
										gotoAddProduct(createdOrder.no, createdOrder.table_name,
												createdOrder.people, createdOrder.table_id);
									}

									@Override
									public void failure(CallbackPro.ErrorType type, int failCode) {
										//失败也要下单
										dismissProgressDialog();
										// data here is the outer CreateOrderResult, since this
										// failure callback has no result of its own. Its order is
										// the same one held in createdOrder.
										gotoAddProduct(data.order.no, data.order.table_name,
												data.order.people, data.order.table_id);
									}
								});
					}
				} else {
					table.occupy = "空闲";
					toast(data.errmsg);
				}
			}

			@Override
			public void failure(CallbackPro.ErrorType type, int failCode) {
				dismissProgressDialog();
				table.occupy = "空闲";
				toast("与主收银机通信异常，请检查网络后重试");
			}
		});
	}

	private void showTableOpDialog(final Table table) {
		// Every button dismisses the dialog right after its action starts, before any request it
		// sent has answered.
		tableOpDialog = new TableOpDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
					// There is no break here: paying adds the pay flag and falls through, so both
					// buttons open OrderDetailActivity for this table and order.
					case R.id.tv_dialog_op_pay://结账
						intent.putExtra("EXTRA_KEY_FOR_PAY", true);
					case R.id.tv_dialog_op_lookup:
						intent.setClass(TableListActivity.this, OrderDetailActivity.class);
						intent.putExtra("table_id", table.id);
						intent.putExtra("order_no", table.order_no);
						startActivity(intent);
						break;
					case R.id.tv_dialog_op_change_table://换桌
						changeTable(table);
						break;
					case R.id.tv_dialog_op_addpro://加菜
						gotoAddProduct(table.order_no, table.name, table.people, table.id);
						break;
					case R.id.tv_dialog_op_clear://清台
						showProgressDialog();
						// Clearing marks the table "空闲" at once and restores "占用" if the server
						// refuses or cannot be reached.
						table.occupy = "空闲";
						HttpManager.getLocalApi().clearTable(map("order_no", table.order_no))
								.enqueue(new CallbackPro<OrderDetailResult>() {
									@Override
									public void success(OrderDetailResult data) {
										dismissProgressDialog();
										if (data.isSucceed()) {
											//结算单打印
											if (data.order != null) {
												// On success, a statement is printed when the result
												// carries the order, and the tables then reload with
												// a progress dialog.
												PrintManager.getInstance().printStatement(data.order, false);
											}
											refresh();
										} else {
											toast(data.errmsg);
											table.occupy = "占用";
										}
									}

									@Override
									public void failure(CallbackPro.ErrorType type, int failCode) {
										dismissProgressDialog();
										toast("与主收银机通信异常，请检查网络后重试");
										table.occupy = "占用";
									}
								});
						break;
				}
				tableOpDialog.dismiss();
			}
		});
		tableOpDialog.show();
	}

	/**
	 *  换桌
	 */
	private void changeTable(final Table table) {
		// Tables with id -1 are excluded from table changes, both as the source here and as
		// candidates below.
		if (null == table || table.id == -1) return;
		// Staff without the "桌位操作" permission are stopped before any dialog opens.
		if (AuthManager.get().unable("桌位操作")) {
			toast("当前员工没有换桌权限");
			return;
		}
		final int fromTableId = table.id;
		// The dialog receives copy() of each table rather than the objects in allTable, along with
		// the current groups.
		List<Table> list = new ArrayList<>();
		for (Table tmp : allTable) {
			if (tmp.id != -1) {
				list.add(tmp.copy());
			}
		}
		new TableBatchOpDialog(TableListActivity.this, list, table, tableGroups,
				new TableBatchOpDialog.OnConfirmListener() {
					@Override
					public void onConfirm(final int opType, final List<Integer> toTableIds, final boolean notifyPrint) {
						// Stops when the source table's id no longer matches the id captured when
						// the dialog opened, or when no destination was picked.
						if (null == table || fromTableId != table.id || toTableIds.size() == 0) {
							toast("桌位发生变动，请重试");
							return;
						}
						showProgressDialog();
						// A plain change sends only the first chosen destination through tableOp;
						// any other op type sends the whole list through tableBatchOp. Both reload
						// with a progress dialog on success.
						if (opType == TableOpTask.TABLE_OP_CHANGE) {
							ParamsMap params = map("op", "" + opType).add("from", fromTableId)
									.add("to", toTableIds.get(0)).add("notify", notifyPrint);
							HttpManager.getLocalApi().tableOp(params).enqueue(new CallbackPro<TableOpResult>() {
								@Override
								public void success(TableOpResult data) {
									dismissProgressDialog();
									if (data.isSucceed()) {
										refresh();
									} else {
										toast(data.errmsg);
									}
								}

								@Override
								public void failure(CallbackPro.ErrorType type, int failCode) {
									dismissProgressDialog();
									toast("与主收银机通信异常，请检查网络后重试");
								}
							});
						} else {
							ParamsMap params = map("op", "" + opType).add("from", fromTableId)
									.add("to", toTableIds).add("notify", notifyPrint);
							HttpManager.getLocalApi().tableBatchOp(params).enqueue(new CallbackPro<TableOpResult>() {
								@Override
								public void success(TableOpResult data) {
									dismissProgressDialog();
									if (data.isSucceed()) {
										refresh();
									} else {
										toast(data.errmsg);
									}
								}

								@Override
								public void failure(CallbackPro.ErrorType type, int failCode) {
									dismissProgressDialog();
									toast("与主收银机通信异常，请检查网络后重试");
								}
							});
						}
					}
				});
	}

	/**
	 * One handler serves the drawer and toolbar buttons. The settings, printer and about entries
	 * close the drawer after acting, hand-over leaves it open, and logout also finishes this
	 * screen.
	 */
	@OnClick({R.id.iv_menu, R.id.iv_refresh, R.id.tv_setting, R.id.tv_print_setting, R.id.tv_version, R.id.tv_logout, R.id.tv_hand_over})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_menu:
				if (!drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.openDrawer(Gravity.START);
				}
				break;
			case R.id.iv_refresh:
				refresh();
				break;
			case R.id.tv_logout:
				goToActivity(LoginActivity.class);
				finish();
				break;
			case R.id.tv_hand_over:
				goToActivity(HandOverActivity.class);
				break;
			case R.id.tv_setting:
				goToActivity(SettingActivity.class);
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				}
				break;
			case R.id.tv_print_setting:
				goToActivity(PrinterSettingActivity.class);
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				}
				break;
			case R.id.tv_version:
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
				mBuilder.setIcon(R.mipmap.ic_launcher);
				mBuilder.setTitle("示例手持副收银");
				// The about text is a resource format string filled with the app's version name.
				mBuilder.setMessage(String.format(context.getResources().getString(R.string.about), App.getVersionName()));
				mBuilder.show();
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				}
				break;
		}
	}

	public void onEventMainThread(UdpReceivedEvent event) {
		event.data.type.contains("清台");
	}

	/**
	 * ProductActivity receives the order number, table name, table id and people count as extras
	 * under these keys.
	 */
	private void gotoAddProduct(String orderNo, String tableName, int people, int tableId) {
		Intent intent = new Intent();
		intent.setClass(this, ProductActivity.class);
		intent.putExtra("order_no", orderNo);
		intent.putExtra("table_name", tableName);
		intent.putExtra("table_id", tableId);
		intent.putExtra("people_num", people);
		startActivity(intent);
	}

	/**
	 * The event's showLoadingView decides whether the reload shows a progress dialog.
	 */
	public void onEventMainThread(RefreshTableListEvent event) {
		refresh(event.showLoadingView);
	}

	/**
	 * -1 (the hand-over's sign-out or exit) goes back to the login screen, as logout does.
	 */
	public void onEventMainThread(ActivityManagerEvent event) {
		if (event.getFinishType() == -1) {
			goToActivity(LoginActivity.class);
			finish();
		}
	}

	/**
	 * The back key first closes an open drawer. Otherwise the key is consumed and a confirm dialog
	 * appears, where only the positive button finishes the screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
				return true;
			}
			if (null == exitDialog) {
				exitDialog = new AlertDialog.Builder(this)
						.setMessage("是否退出程序？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create();
			}
			exitDialog.show();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void initDrawerLayout() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer and the UDP observer would otherwise outlive this screen and keep it.
		timer.cancel();
		UdpReceiver.get().removeReceiver(udpObserver);
	}
}
