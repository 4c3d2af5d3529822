package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.TableGroup;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.udp.UdpReceiver;
import com.melrivel.roundtable.mobile.net.websocket.Airfone;
import com.melrivel.roundtable.mobile.net.websocket.EchoWebSocketManager;
import com.melrivel.roundtable.mobile.view.activity.OrderDetailActivity;
import com.melrivel.roundtable.mobile.view.activity.ProductActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;
import com.melrivel.roundtable.mobile.view.adapter.TableSectionedAdapter;
import com.melrivel.roundtable.mobile.view.fragment.TableListFragment;
import com.melrivel.roundtable.mobile.view.widget.dialog.CreateOrderDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.TableBatchOpDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.TableOpDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.HostState.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J4 open a table, J5 the occupied-table menu, J6 change/merge/copy, J17 clear, and the live channels. */
@Config(shadows = TablesTest.LanIp.class, instrumentedPackages = "com.blankj.utilcode.util")
public class TablesTest extends StandInTest {
    /**
     * This is both the address LanIp reports and the sender IP of a notice that the handset must
     * treat as its own.
     */
    static final String HANDSET_IP = "192.168.1.23";
    static final String DISH = "[{\"proid\":1001,\"num\":1}]"; // 宫保鸡丁 38

    /** The handset's LAN address: offline the JVM has only loopback, which NetworkUtils skips. */
    @Implements(NetworkUtils.class)
    public static class LanIp {
        @Implementation
        protected static String getIPAddress(boolean useIPv4) {
            return HANDSET_IP;
        }
    }

    @Test
    public void opensATableUsesItsMenuAndClearsItOncePaid() throws Exception {
        TableListActivity list = loginAs(BOSS, BOSS_PW);
        await("tables", () -> !list.allTable.isEmpty());
        // A1 is free, so tapping it opens the dialog for opening an order.
        tap(list, "A1");
        CreateOrderDialog open = (CreateOrderDialog) ShadowDialog.getLatestDialog();
        // Confirming before choosing how many people are dining is refused with a toast.
        open.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("请选择用餐人数", toast());
        ((GridView) open.findViewById(R.id.gv_dialog_grid)).performItemClick(null, 3, 0);
        ((Spinner) open.findViewById(R.id.sp_dialog_staff)).setSelection(1);
        ((TextView) open.findViewById(R.id.et_dialog_remark)).setText("靠窗");
        // Grid position 3 becomes people_num 4, and spinner position 1 becomes sale_staff_id "1",
        // as the checks below show.
        open.findViewById(R.id.btn_dialog_confirm).performClick();

        Intent product = started(list, ProductActivity.class);
        Order order = host.state.openOrderOn(101);
        assertEquals(order.no, product.getStringExtra("order_no"));
        assertEquals("A1", product.getStringExtra("table_name"));
        assertEquals(101, product.getIntExtra("table_id", 0));
        assertEquals(4, product.getIntExtra("people_num", 0));
        assertEquals("靠窗", order.remark);
        assertEquals("1", order.sale_staff_id);
        // The list reloads off the main thread, so the check waits for the new people count.
        await("A1 shown with 4 people", () -> "4人".equals(cell(list, "A1", R.id.tv_item_table_people)));
        assertEquals("未支付", cell(list, "A1", R.id.tv_item_table_status));

        // These arrays run in parallel. Only the pay choice sets EXTRA_KEY_FOR_PAY, which is why
        // the check expects true just when i is 0.
        int[] choices = {R.id.tv_dialog_op_pay, R.id.tv_dialog_op_lookup, R.id.tv_dialog_op_addpro};
        Class<?>[] screens = {OrderDetailActivity.class, OrderDetailActivity.class, ProductActivity.class};
        for (int i = 0; i < choices.length; i++) {
            menu(list, "A1", choices[i]);
            // started takes the next started intent off the queue, so each pass checks only the
            // screen its own choice opened.
            Intent intent = started(list, screens[i]);
            assertEquals(order.no, intent.getStringExtra("order_no"));
            assertEquals(i == 0, intent.getBooleanExtra("EXTRA_KEY_FOR_PAY", false));
        }

        // A front-desk network printer on this machine gives clearing a place to print the
        // statement, and printerOut is checked for that statement afterwards.
        Printer frontDesk = Printer.getDefaultPrint(Printer.PRINT_NETWORK);
        frontDesk.ip = "127.0.0.1";
        frontDesk.notetype = Printer.NOTETYPE_FOREGROUND;
        DaoManager.getInstance().getPrinterDao().add(frontDesk);
        // Confirming one 38 dish leaves money owing on the order, so the first clear attempt must
        // be refused.
        post("orderConfirm", "order_no", order.no, "auto_cook", "true", "pro_data", DISH);
        menu(list, "A1", R.id.tv_dialog_op_clear);
        await("unpaid clear refused", () -> toast().equals("订单尚未结清，不能清台"));
        assertFalse(table(list, "A1").isEmpty());
        // A cash payment of 38 equals the dish price, so the order is settled and the next clear
        // attempt succeeds.
        post("orderPay", "order_no", order.no, "pay_data", "[{\"name\":\"现金支付\",\"price\":38}]");
        menu(list, "A1", R.id.tv_dialog_op_clear);
        await("A1 cleared", () -> table(list, "A1").isEmpty() && host.state.openOrderOn(101) == null);
        await("statement printed", () -> printerOut.length() > 0);
        assertTrue(printed().contains("结账联"));
    }

    @Test
    public void aRefusedRemarkStillOpensTheProductScreen() throws Exception {
        TableListActivity list = loginAs(BOSS, BOSS_PW);
        await("tables", () -> !list.allTable.isEmpty());
        tap(list, "A1");
        CreateOrderDialog open = (CreateOrderDialog) ShadowDialog.getLatestDialog();
        ((GridView) open.findViewById(R.id.gv_dialog_grid)).performItemClick(null, 1, 0);
        ((TextView) open.findViewById(R.id.et_dialog_remark)).setText("靠窗");
        open.findViewById(R.id.btn_dialog_confirm).performClick();
        // The cashier cancels the new order before the handset, whose looper has not run yet, sends the remark.
        Order order = null;
        // Waits for the host to create the order, up to 500 polls of 20 ms, which is about 10 s.
        // It locks host.state while reading because the host changes that state on its own
        // threads.
        for (int i = 0; order == null && i < 500; i++) {
            Thread.sleep(20);
            synchronized (host.state) {
                order = host.state.openOrderOn(101);
            }
        }
        // Deleting the order makes the remark request fail, yet ProductActivity must still start
        // with the order number.
        post("delOrder", "order_no", order.no);
        assertEquals(order.no, started(list, ProductActivity.class).getStringExtra("order_no"));
    }

    @Test
    public void changesMergesAndCopiesTables() throws Exception {
        TableListActivity list = loginAs(BOSS, BOSS_PW);
        // These orders go to the host directly, not through the UI, so the refresh below is what
        // brings them into the list.
        post("createOrder", "table_id", "101", "people_num", "2");
        post("createOrder", "table_id", "102", "people_num", "3");
        Order a1 = host.state.openOrderOn(101), a2 = host.state.openOrderOn(102);
        // A2 gets a dish so that the later copy has something to copy.
        post("orderConfirm", "order_no", a2.no, "auto_cook", "true", "pro_data", DISH);
        click(list, R.id.iv_refresh);
        await("A1, A2 occupied", () -> !table(list, "A1").isEmpty() && !table(list, "A2").isEmpty());

        Dialog change = batchOp(list, "A1", R.id.rb_dialog_op_change);
        // A2 is occupied, so it cannot be picked as the target of a change.
        assertFalse(checkBox(change, "A2").isClickable());
        pick(change, "A3");
        await("A1 moved to A3", () -> table(list, "A3").people == 2 && table(list, "A1").isEmpty());
        // The same Order object now sits on 103, so the change moved the order rather than making
        // a new one.
        assertSame(a1, host.state.openOrderOn(103));

        pick(batchOp(list, "A3", R.id.rb_dialog_op_merge), "A2");
        // A merge adds the people together, 2 from A3 plus 3 from A2 makes 5, and it removes A3's
        // order from the host.
        await("A3 merged into A2", () -> table(list, "A2").people == 5 && table(list, "A3").isEmpty());
        assertNull(host.state.orders.get(a1.no));

        pick(batchOp(list, "A2", R.id.rb_dialog_op_copy), "A4");
        await("A2 copied to A4", () -> !table(list, "A4").isEmpty());
        Order a4 = host.state.openOrderOn(104);
        assertEquals("宫保鸡丁", a4.prolist.get(0).name);
        // The copied dish starts again as not yet cooked, while A2 keeps its single dish.
        assertEquals("未下厨", a4.prolist.get(0).status);
        assertEquals(1, a2.prolist.size());
    }

    @Test
    public void theChangeDialogGroupsOnlyTheTablesAGroupLists() throws Exception {
        loginAs(BOSS, BOSS_PW);
        // A2 needs an open order so that its menu offers the change-table choice.
        post("createOrder", "table_id", "102", "people_num", "2");
        // 包厢 also lists a table 1101, whose id text holds A1's 101.
        addToGroup("包厢", "1101");
        TableListActivity list = Robolectric.buildActivity(TableListActivity.class).setup().get();
        await("A2 occupied", () -> !list.allTable.isEmpty() && !table(list, "A2").isEmpty());
        Dialog change = batchOp(list, "A2", R.id.rb_dialog_op_change);
        RecyclerView rv = change.findViewById(R.id.rv_dialog_list);
        TableGroup box = ((TableSectionedAdapter) rv.getAdapter()).mListGroup.get(1);
        assertEquals("包厢", box.name);
        // Three tables: the listed 1101 does not pull A1 into the group in the dialog's sections
        // either.
        assertEquals(3, box.tables.size());
    }

    @Test
    public void hostNoticesRefreshTheListOwnOnesDoNotAndAWaiterMayNotChangeTables() throws Exception {
        TableListActivity list = loginAs(WAITER, WAITER_PW);
        await("tables", () -> !list.allTable.isEmpty());
        post("createOrder", "table_id", "102", "people_num", "2"); // another handset opens A2
        // A post from "another handset" reaches the list through the host's notice, with no
        // refresh tap.
        await("A2 shown without a tap", () -> table(list, "A2").people == 2);

        // The people count changes on the host but no notice is sent, so the list only shows 5
        // after a reload.
        post("orderOp", "op", "change_people", "order_no", host.state.openOrderOn(102).no, "data", "5");
        Table shown = table(list, "A2");
        // These two notices carry this handset's own IP or its own sn, and they must not reload
        // the list. assertSame later proves the old Table object is still the one shown.
        notice(HANDSET_IP, "other");
        notice("10.0.0.9", App.getSn());
        // Allows 500 ms for the ignored notices to arrive and be handled before checking.
        long end = System.currentTimeMillis() + 500;
        await("own notices handled", () -> System.currentTimeMillis() > end);
        assertSame(shown, table(list, "A2"));
        // A notice with a foreign IP and a foreign sn does reload the list.
        notice("10.0.0.9", "other");
        await("reloaded by a foreign notice", () -> table(list, "A2").people == 5);

        menu(list, "A2", R.id.tv_dialog_op_change_table);
        // A waiter lacks the change permission, so a toast appears instead of the batch dialog.
        assertEquals("当前员工没有换桌权限", toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TableBatchOpDialog);
    }

    @Test
    public void aClosedTableListHearsNoMoreNotices() throws Exception {
        loginAs(WAITER, WAITER_PW);
        // A second activity is built through its controller so that the test can destroy it.
        ActivityController<TableListActivity> second = Robolectric.buildActivity(TableListActivity.class).setup();
        TableListActivity list = second.get();
        await("tables", () -> !list.allTable.isEmpty());
        // After destroy, a foreign notice must not reload the list, which is checked after a 1 s
        // wait.
        second.pause().stop().destroy();
        Table shown = table(list, "A2");
        notice("10.0.0.9", "other");
        long end = System.currentTimeMillis() + 1000;
        await("notice handled", () -> System.currentTimeMillis() > end);
        assertSame(shown, table(list, "A2"));
    }

    @Test
    public void theHostSocketEchoesAPing() {
        loginAs(BOSS, BOSS_PW);
        AtomicBoolean open = new AtomicBoolean();
        List<String> heard = new CopyOnWriteArrayList<>();
        EchoWebSocketManager.get().setAirfone(new Airfone() {
            @Override
            public void onOpen() {
                open.set(true);
            }

            @Override
            public void onMessage(String text) {
                heard.add(text);
            }
        });
        // If the socket is not open, this call only connects, so the listener below pings again
        // once onOpen fires.
        EchoWebSocketManager.get().ping(); // sends, or connects when the socket is not open
        await("echo", () -> {
            // getAndSet(false) makes each open send exactly one more ping.
            if (open.getAndSet(false)) EchoWebSocketManager.get().ping();
            return !heard.isEmpty();
        });
        // The echo carries the ping op and this app's sn.
        assertTrue(heard.get(0).contains("\"op\":\"ping\"") && heard.get(0).contains(App.getSn()));
    }

    /**
     * Does a linear search of allTable by name. Because it returns the live object, assertSame on
     * its result shows whether a reload replaced the list.
     */
    private static Table table(TableListActivity list, String name) {
        for (Table t : list.allTable) {
            if (t.name.equals(name)) return t;
        }
        throw new AssertionError("no table " + name);
    }

    /** The grid (of any tab) showing the table, and its position there. */
    private static Object[] gridOf(TableListActivity list, String name) {
        // Pages whose fragment has no view yet are skipped, and the first grid that holds the name
        // wins.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TableListFragment) || f.getView() == null) continue;
            GridView grid = f.getView().findViewById(R.id.gv_table_list);
            for (int i = 0; i < grid.getCount(); i++) {
                if (((Table) grid.getItemAtPosition(i)).name.equals(name)) return new Object[]{grid, i};
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static void tap(TableListActivity list, String name) {
        Object[] g = gridOf(list, name);
        ((GridView) g[0]).performItemClick(null, (int) g[1], 0);
    }

    /** A text of the table's cell as the grid draws it. */
    private static String cell(TableListActivity list, String name, int id) {
        Object[] g = gridOf(list, name);
        GridView grid = (GridView) g[0];
        // A null convertView builds a fresh cell that holds the adapter's current texts.
        View v = grid.getAdapter().getView((int) g[1], null, grid);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps an occupied table and one choice of its menu. */
    private static void menu(TableListActivity list, String name, int choice) {
        tap(list, name);
        Dialog d = ShadowDialog.getLatestDialog();
        // This fails if the table is free, because a free table opens CreateOrderDialog instead.
        assertTrue(d instanceof TableOpDialog);
        d.findViewById(choice).performClick();
    }

    /** The change-table dialog of a table, set to an op. */
    private static Dialog batchOp(TableListActivity list, String from, int op) {
        menu(list, from, R.id.tv_dialog_op_change_table);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TableBatchOpDialog);
        d.findViewById(op).performClick();
        // Idling the main looper lets the dialog lay out its list for the chosen op before
        // checkBox searches it.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** Checks the target and confirms. */
    private static void pick(Dialog d, String target) {
        checkBox(d, target).performClick();
        d.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    private static CheckBox checkBox(Dialog d, String name) {
        ViewGroup rv = d.findViewById(R.id.rv_dialog_list);
        // Only the RecyclerView's laid-out children are searched, so a target outside the shown
        // rows is reported as missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox cb = rv.getChildAt(i).findViewById(R.id.item_cb_table_name);
            if (cb != null && cb.getText().toString().equals(name)) return cb;
        }
        throw new AssertionError("no target " + name);
    }

    private static Intent started(Activity from, Class<?> cls) {
        // peek leaves the intent on the queue, and the next line then takes it off.
        await(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A form post to the host stand-in, as another handset or the cashier would send it. */
    private static void post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name-value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:3030/" + path).post(form.build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // Any answer without errcode "0" fails the test and names the refused path.
            if (!r.body().string().contains("\"errcode\":\"0\"")) fail(path + " refused");
        }
    }

    /** A TYPE_CREATE_ORDER notice from the given sender to the handset's UdpReceiver. */
    private static void notice(String ip, String sn) throws IOException {
        // ip and sn are put into the JSON without escaping, so they must not contain quotes.
        byte[] b = ("{\"ip\":\"" + ip + "\",\"sn\":\"" + sn + "\",\"type\":\"TYPE_CREATE_ORDER\"}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), UdpReceiver.PORT));
        }
    }
}
