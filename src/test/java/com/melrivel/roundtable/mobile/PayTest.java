/*
 * Drives the pay screen end to end on the order detail's 结账. Each test logs in, then openPay has
 * the host open and confirm a two-dish order worth 50 on a table and walks the UI to PayActivity.
 * The test then picks a pay method and checks the toast, the host's recorded order and the table
 * cell. The shared fields must be filled in order: loginAs sets list, and openPay sets orderNo and
 * reads list, so openPay must come after loginAs. Member search results reach the pay screen only
 * through returnTo.
 */
package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrivel.roundtable.mobile.bean.PayType;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.view.activity.OrderDetailActivity;
import com.melrivel.roundtable.mobile.view.activity.PayActivity;
import com.melrivel.roundtable.mobile.view.activity.ScanActivity;
import com.melrivel.roundtable.mobile.view.activity.SearchVipActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.HostState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 pay and J20 member search, from the order detail's 结账 on a 2-dish order (宫保鸡丁 38 + 拍黄瓜 12). */
public class PayTest extends StandInTest {
    /**
     * The table list from loginAs; index and status read its grid, and openPay clicks its refresh
     * button.
     */
    private TableListActivity list;
    /**
     * Replaced by each openPay call, so host lookups after a payment always read the order opened
     * last.
     */
    private String orderNo;

    @Test
    public void paysByCashCardOtherAndAShopMethod() throws Exception {
        list = loginAs(BOSS, BOSS_PW);
        // Each method gets its own table, A1 to A4, so every order starts unpaid at the full 50.
        String[] methods = {"现金支付", "银行卡支付", "其他支付", "挂账"};
        for (int i = 0; i < methods.length; i++) {
            String table = "A" + (i + 1);
            PayActivity pay = openPay(table);
            // 50.0 is 38 + 12, the two dishes openPay confirms, with nothing paid yet.
            assertEquals("还需支付50.0元", ((TextView) pay.findViewById(R.id.btn_pay)).getText().toString());
            choose(pay, methods[i]);
            click(pay, R.id.btn_pay);
            // The pay screen finishing is the sign that the payment went through.
            await("paid by " + methods[i], pay::isFinishing);
            assertEquals("支付成功", toast());
            HostState.Order o = host.state.orders.get(orderNo);
            assertEquals("已结账", o.payStatus());
            // The whole 50 is paid in one go, so the first pay entry is the method just chosen.
            assertEquals(methods[i], o.paymethod_list.get(0).name);
            // The cell only changes once the list reloads, so this waits rather than checking
            // once.
            await(table + " shown paid", () -> status(table).equals("已结账"));
        }
    }

    @Test
    public void staffWithoutPayPermissionIsRefused() throws Exception {
        list = loginAs(WAITER, WAITER_PW);
        PayActivity pay = openPay("A1");
        // The refusal happens as the screen opens, so openPay already returns a finishing
        // activity.
        assertTrue(pay.isFinishing());
        assertEquals("当前员工没有结账权限", toast());
        assertEquals("未支付", host.state.orders.get(orderNo).payStatus());
    }

    @Test
    public void searchesMembersAndPaysByBalanceWhenItCovers() throws Exception {
        list = loginAs(BOSS, BOSS_PW);
        PayActivity pay = openPay("A1");
        // Choosing balance payment starts the member search at once, before pay is pressed.
        choose(pay, "余额支付");
        SearchVipActivity vip = next(pay, SearchVipActivity.class);
        // A partial number lists two members, an unknown full number lists none, and 2222 lists
        // exactly one; each search replaces the last list.
        search(vip, "1390000", 2);
        search(vip, "13500009999", 0);
        AdapterView<?> found = search(vip, "2222", 1);
        assertEquals("姓名：赵强", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_name)).getText().toString());
        found.performItemClick(null, 0, 0);
        returnTo(pay, vip);
        // This member's balance is 20, short of the 50 due, so pressing pay below is refused and
        // the order stays open.
        assertEquals("赵强  余额：20.0", ((TextView) pay.findViewById(R.id.tv_member_login)).getText().toString());
        click(pay, R.id.btn_pay);
        assertEquals("会员余额不足以支付", toast());

        // rl_vip reopens the member search so another member can be picked.
        click(pay, R.id.rl_vip);
        vip = next(pay, SearchVipActivity.class);
        search(vip, "1111", 1).performItemClick(null, 0, 0);
        returnTo(pay, vip);
        click(pay, R.id.btn_pay);
        await("paid by balance", pay::isFinishing);
        HostState.Order o = host.state.orders.get(orderNo);
        assertEquals("已结账", o.payStatus());
        assertEquals("余额支付", o.paymethod_list.get(0).name);
        assertNotNull(o.paymethod_list.get(0).pay_no);
        // The member who paid loses the 50 order total, leaving 450. The member whose 20 fell
        // short keeps it untouched.
        assertEquals(450f, member("VIP0001").get("wallet").getAsFloat(), 0.001);
        assertEquals(20f, member("VIP0002").get("wallet").getAsFloat(), 0.001);
    }

    @Test
    public void aLateAnswerForAnEarlierKeywordLeavesTheMemberList() throws Exception {
        list = loginAs(BOSS, BOSS_PW);
        PayActivity pay = openPay("A1");
        choose(pay, "余额支付");
        SearchVipActivity vip = next(pay, SearchVipActivity.class);
        // The cloud's answer to the first keyword is held back until the second keyword is answered.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // accept blocks up to 10 s; if the app never connects it throws and the test fails.
            slow.setSoTimeout(10000);
            // Only the first keyword's request goes to this socket; the URL is switched back right
            // after it connects.
            SPUtils.put(HttpManager.SP_CLOUD_URL, "http://127.0.0.1:" + slow.getLocalPort());
            type(vip, R.id.edit_search, "1390000");
            // The request is never read or answered yet; holding the connection open is what
            // delays the answer.
            Socket late = slow.accept();
            SPUtils.put(HttpManager.SP_CLOUD_URL, "http://127.0.0.1:3040");
            AdapterView<?> found = search(vip, "2222", 1);
            // Two members: if the screen applied this stale answer, the list would grow from 1 to
            // 2.
            String json = "{\"errcode\":\"0\",\"list\":[{\"tel\":\"13900000001\"},{\"tel\":\"13900000002\"}]}";
            // Content-Length uses the char count, which equals the byte count because the JSON is
            // plain ASCII.
            late.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + json.length()
                    + "\r\nConnection: close\r\n\r\n" + json).getBytes(StandardCharsets.UTF_8));
            // Closing the output ends the response body, so the app can finish parsing it.
            late.shutdownOutput();
            long end = System.currentTimeMillis() + 1000;
            // A 1 s wait that keeps running the main looper, so the late answer gets its chance to
            // be delivered.
            await("the late answer", () -> System.currentTimeMillis() > end);
            assertEquals(1, found.getAdapter().getCount());
            late.close();
        }
    }

    @Test
    public void scanToPayEndsUnpaidWhenTheCustomerDoesNotPay() throws Exception {
        list = loginAs(BOSS, BOSS_PW);
        PayActivity pay = openPay("A1");
        choose(pay, "刷码支付");
        click(pay, R.id.btn_pay);
        ScanActivity scan = next(pay, ScanActivity.class);
        // The barcode is typed by hand instead of scanned; the query button then returns it as the
        // scan's result.
        type(scan, R.id.et_input_barcode, "134567890123456789");
        click(scan, R.id.bt_query_for_barcode);
        assertTrue(scan.isFinishing());
        // Handing the scan result back is what makes the pay screen ask the cloud about the
        // payment.
        returnTo(pay, scan);
        await("cloud answers unpaid", () -> toast().equals("用户未支付，订单未付款"));
        assertFalse(pay.isFinishing());
        assertEquals("未支付", host.state.orders.get(orderNo).payStatus());
    }

    /** Has the host take a 2-dish order on the table (createOrder, orderConfirm with auto_cook), then
     * the table list's table → 查看订单 → 结账: the pay screen. */
    private PayActivity openPay(String table) throws Exception {
        // The table number becomes its host id: "A1" gives 101 and "A4" gives 104; only the first
        // character is dropped.
        int id = 100 + Integer.parseInt(table.substring(1));
        // Called synchronously on the test thread, straight at the host, not through any screen.
        orderNo = HttpManager.getLocalApi().createOrder(ParamsMaker.getInstance().make("table_id", "" + id)
                .add("people_num", 2).add("is_wait_call", false)).execute().body().order.no;
        // One each of dishes 1001 and 2001, the 38 and 12 that make the 50 checked on the pay
        // button.
        HttpManager.getLocalApi().orderConfirm(ParamsMaker.getInstance().make("order_no", orderNo).add("auto_cook", true)
                .add("pro_data", "[{\"proid\":1001,\"num\":1},{\"proid\":2001,\"num\":1}]")).execute();
        // The order was made outside the UI, so the list only shows it after a refresh.
        click(list, R.id.iv_refresh);
        await(table + " occupied", () -> status(table).equals("未支付"));
        GridView grid = list.findViewById(R.id.gv_table_list);
        grid.performItemClick(null, index(table), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_op_lookup).performClick();
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        // Waits until the detail screen has loaded this order; the menu acts on the order shown.
        await("order shown", () -> orderNo.equals(((TextView) detail.findViewById(R.id.tv_order_no)).getText().toString()));
        click(detail, R.id.float_menu);
        // float_btn3 is only reachable after the float menu has been opened.
        click(detail, R.id.float_btn3);
        return next(detail, PayActivity.class);
    }

    /** Types the keyword into the member search and waits for count members to be listed. */
    private static AdapterView<?> search(SearchVipActivity search, String keyword, int count) {
        // Fetched before typing so the caller can keep watching the same list view.
        AdapterView<?> found = search.findViewById(R.id.lv_vip_list);
        // No search button is pressed; setting the text alone has to trigger the search.
        type(search, R.id.edit_search, keyword);
        await(count + " members for " + keyword, () -> found.getAdapter().getCount() == count);
        return found;
    }

    private static void choose(PayActivity pay, String method) {
        AdapterView<?> methods = pay.findViewById(R.id.list_paymethod);
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            if (((PayType) methods.getAdapter().getItem(i)).getName().equals(method)) {
                methods.performItemClick(null, i, 0);
                return;
            }
        }
        // Fails loudly when the screen does not offer the method, rather than paying by another
        // one.
        throw new AssertionError("no pay method " + method);
    }

    private int index(String table) {
        GridView grid = list.findViewById(R.id.gv_table_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Table) grid.getAdapter().getItem(i)).name.equals(table)) return i;
        }
        // -1 when the table is not listed; status turns that into an empty string.
        return -1;
    }

    /** The status a table's cell shows: 空桌, 未支付, 有付款 or 已结账. */
    private String status(String table) {
        GridView grid = list.findViewById(R.id.gv_table_list);
        int i = index(table);
        // Builds a fresh cell with getView instead of reading an on-screen child, so it works
        // whether or not the grid is laid out.
        return i < 0 ? "" : ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_item_table_status)).getText().toString();
    }

    private JsonObject member(String cardNo) {
        for (int i = 0; i < host.state.members.size(); i++) {
            JsonObject m = host.state.members.get(i).getAsJsonObject();
            if (m.get("card_no").getAsString().equals(cardNo)) return m;
        }
        // null when no member has that card_no.
        return null;
    }

    /** Hands what child finished with back to from, as Android would. */
    private static void returnTo(Activity from, Activity child) {
        // Passes the child's starting intent, result code and result data to from's
        // onActivityResult, the way the result of a started activity would arrive.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
