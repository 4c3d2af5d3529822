/*
 * Gives callers one entry point for order, payment and table operations. Most methods wrap their
 * arguments in a task and start it with execu(), and the result comes back through SyncedListener
 * or SyncedListenerPro. orderFinish and refreshCateAndPro write straight to the DAOs on the
 * calling thread and rethrow failures unchecked. The syncOrder overloads send an order's JSON to
 * the server API through enqueue.
 */
package com.melrivel.roundtable.mobile.db;

import android.content.Context;

import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.FlavorName;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.Staff;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.VipPrice;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.FlavorDao;
import com.melrivel.roundtable.mobile.db.dao.FlavorNameDao;
import com.melrivel.roundtable.mobile.db.dao.PackageDao;
import com.melrivel.roundtable.mobile.db.dao.TableGroupDao;
import com.melrivel.roundtable.mobile.db.dao.VipPriceDao;
import com.melrivel.roundtable.mobile.db.task.BackPayTask;
import com.melrivel.roundtable.mobile.db.task.CreateOrderTask;
import com.melrivel.roundtable.mobile.db.task.DelOrderTask;
import com.melrivel.roundtable.mobile.db.task.DiscountTask;
import com.melrivel.roundtable.mobile.db.task.GatherTask;
import com.melrivel.roundtable.mobile.db.task.InitTask;
import com.melrivel.roundtable.mobile.db.task.OrderConfirmTask;
import com.melrivel.roundtable.mobile.db.task.RetreatProsTask;
import com.melrivel.roundtable.mobile.db.task.SyncedListenerPro;
import com.melrivel.roundtable.mobile.db.task.TableOpTask;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.requestmodel.DataSyncModel;
import com.melrivel.roundtable.mobile.net.http.result.BaseResult;
import com.melrivel.roundtable.mobile.net.http.result.ShopInfoResult;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SyncManager {


    private static SyncManager syncManager;

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static SyncManager getInstance() {
        if (syncManager == null) {
            syncManager = new SyncManager();
        }
        return syncManager;
    }


    public void syncInitial(ShopInfoResult shopInfoResult, boolean reset, SyncedListener listener) {
        new InitTask(listener, shopInfoResult, reset).execu();
    }

    public void createOrder(Table table, Order order, SyncedListener listener) {
        new CreateOrderTask(table, order, listener).execu();
    }

    public void orderConfirm(Order order, SyncedListenerPro listener) {
        new OrderConfirmTask(order, listener).execu();
    }

    /**
     * synchronized on the manager, so two gather calls, or a gather and an orderFinish, never
     * enter at once; the task then runs however execu arranges it.
     */
    public synchronized void gather(Order order, SyncedListener listener, ArrayList<PayMethod> payMethods) {
        new GatherTask(order, listener, payMethods).execu();
    }

    /**
     * Wraps one payment in a one-element list and uses the list overload.
     */
    public synchronized void gather(Order order, SyncedListener listener, PayMethod payMethod) {
        ArrayList<PayMethod> paymethodList = new ArrayList<>();
        paymethodList.add(payMethod);
        gather(order, listener, paymethodList);

    }

    /**
     * Marks the order finished and frees its table. A null order.table throws
     * NullPointerException, which is outside the catch; a database error is rethrown unchecked.
     */
    public synchronized void orderFinish(Order order) {

        try {
            // Status and finish time are set before any write. The time uses the device's default
            // time zone in a 19-character pattern.
            order.status = "已完成";
            order.finish_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // setEmpty clears table.order, so the table row is saved with no order before the
            // order itself is updated; order.table still refers to the table.
            order.table.setEmpty();
            DaoManager.getInstance().getTableDao().update(order.table);
            DaoManager.getInstance().getOrderDao().update(order);

            boolean requestSync = false;

            //去掉未下厨的菜品
            Iterator<OrderPro> iterator = order.prolist.iterator();
            // Dropped products leave the in-memory list and their stored rows. The remaining list is
            // written back only when at least one product was removed.
            while (iterator.hasNext()) {
                OrderPro orderPro = iterator.next();
                if (orderPro.isUnCooked()) {
                    requestSync = true;
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // the loop.
                    iterator.remove();
                    DaoManager.getInstance().getOrderProDao().delete(orderPro);
                }
            }
            if (requestSync) {
                DaoManager.getInstance().getOrderProDao().update(order.prolist);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }


    }

    public void retreatPros(Order order, SyncedListener listener) {
        new RetreatProsTask(order, listener).execu();
    }

    public void delOrder(Order order, SyncedListener listener) {
        new DelOrderTask(order, listener).execu();

    }

    public void backPay(Order order, SyncedListener listener) {
        new BackPayTask(order, listener).execu();
    }

    public void discount(Order order, float discountRate, boolean all, SyncedListener listener) {
        new DiscountTask(order, discountRate, all, listener).execu();
    }

    /**
     * Only opId and the two table ids reach the task; no other table fields are passed.
     */
    public void tableOp(int opId, Table sourceTable, Table targetTable, SyncedListenerPro listener) {
        new TableOpTask(opId, sourceTable.id, targetTable.id, listener).execu();
    }


    /**
     * Resets the stored session id to empty and sets isreset to true; database rows are not
     * touched.
     */
    public static void clearData(Context context) {
        SPUtils.put("sessionid", "");
        SPUtils.put("isreset", true);
    }

    /**
     * catelist, prolist, group_prolist and each product's stylelist must be non-null; a null one
     * throws, and the catch turns it into a RuntimeException. flavor, vip_price and staff_list are
     * checked for null.
     */
    public void refreshCateAndPro(ShopInfoResult shopInfoResult) {
        try {
            // Every category is compared with every product, so 10 categories and 200 products
            // make 2000 checks. A product whose cate_id matches no category is linked to none.
            for (Cate cate : shopInfoResult.catelist) {
                for (Product pro : shopInfoResult.prolist) {
                    if (cate.id == pro.cate_id) {
                        cate.pros.add(pro);
                        pro.cate = cate;
                    }
                }
            }

            DaoManager.getInstance().getCateDao().sync(shopInfoResult.catelist);

            //组合
            for (com.melrivel.roundtable.mobile.bean.Package p : shopInfoResult.group_prolist) {
                // The group list becomes JSON before PackageDao.sync, so the stored grplist_json
                // matches getGrplist.
                p.grplist_json = JsonUtil.toJson(p.getGrplist());
            }
            ArrayList<ProStyle> proStyles = new ArrayList<>();
            ArrayList<Flavor> flavors = new ArrayList<>();
            ArrayList<FlavorName> flavorNameList = new ArrayList<>();
            ArrayList<VipPrice> vipPriceList = new ArrayList<>();
            for (Product pro : shopInfoResult.prolist) {
                for (ProStyle ps : pro.stylelist) {
                    proStyles.add(ps);
                    ps.product = pro;

                    // A style's VIP prices are kept as JSON on the style itself. A product's VIP
                    // prices instead become VipPrice rows below.
                    if (ps.vip_price != null && ps.vip_price.size() > 0) {
                        ps.setVipPriceJson(ps.vip_price);
                    }
                }


                if (pro.flavor != null) {
                    for (Flavor flavor : pro.flavor) {
                        flavor.product = pro;

                        // Each name string becomes its own FlavorName linked to the flavor and
                        // goes into both flavor.nameList and the flat list, so two names yield two
                        // FlavorName objects. A null name_list throws.
                        for (String name : flavor.name_list) {
                            FlavorName nameBean = new FlavorName(name);
                            nameBean.flavor = flavor;
                            flavor.nameList.add(nameBean);
                            flavorNameList.add(nameBean);
                        }

                        flavors.add(flavor);
                    }
                }


                if (pro.vip_price != null && pro.vip_price.size() > 0) {
                    for (VipPrice vipPrice : pro.vip_price) {
                        vipPrice.product = pro;
                        vipPriceList.add(vipPrice);
                    }
                }
            }

            new PackageDao().sync(shopInfoResult.group_prolist);
            new FlavorDao().sync(flavors);
            new FlavorNameDao().sync(flavorNameList);
            new VipPriceDao().sync(vipPriceList);
            new TableGroupDao().sync(shopInfoResult.table_group_list);

            DaoManager.getInstance().getProStyleDao().sync(proStyles);
            DaoManager.getInstance().getProductDao().sync(shopInfoResult.prolist);

            // When a staff list arrives, each member's process auth list is stored as JSON and
            // ShopInfoUtils' process_auth_list is set to null. With no staff list both steps are
            // skipped, but getStaffDao().sync still receives null.
            if (shopInfoResult.staff_list != null) {
                for (Staff staff : shopInfoResult.staff_list) {
                    staff.process_auth_list_json = JsonUtil.toJson(staff.getProcess_auth_list());

                }

                ShopInfoUtils.get().process_auth_list = null;

            }


            DaoManager.getInstance().getStaffDao().sync(shopInfoResult.staff_list);


        } catch (Exception e) {
            // A failure is rethrown unchecked, so the calling task reports it. Anything synced
            // before it keeps its new data.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    public void syncOrder(Order order, CallbackPro<BaseResult> callbackPro) {


        // All three overloads build the same payload: the order's JSON under "data", plus "op"
        // when one is given. enqueue queues the request and passes the outcome to the callback.
        String json = DataSyncModel.makeJson(order);
        ParamsMap map = new ParamsMap().add("data", json);

        HttpManager.getServerApi().synchroData(map).enqueue(callbackPro);
    }

    public void syncOrder(Order order, String op, CallbackPro<BaseResult> callbackPro) {


        String json = DataSyncModel.makeJson(order);
        ParamsMap map = new ParamsMap().add("data", json).add("op", op);

        HttpManager.getServerApi().synchroData(map).enqueue(callbackPro);
    }

    public void syncOrder(Order order, String op) {


        String json = DataSyncModel.makeJson(order);
        ParamsMap map = new ParamsMap().add("data", json).add("op", op);

        // CallbackPro.doNothing() is passed, so the outcome of this request does not reach the
        // caller.
        HttpManager.getServerApi().synchroData(map).enqueue(CallbackPro.doNothing());
    }


    /**
     * Receives a single success flag for an operation started here.
     */
    public interface SyncedListener {
        void onDBSynced(boolean success);
    }
}
