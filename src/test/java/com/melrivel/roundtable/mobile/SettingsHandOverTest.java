/*
 * Checks the table list's drawer items: the auto-cook setting, about and logout, and shift
 * hand-over. Orders are opened and paid by posting forms straight to the host on port 3030 with
 * OkHttp. Dish confirmation goes through a real ConfirmOrderActivity built from a cart row, so the
 * host sees exactly what the app sends. Hand-over then reads those payments back, prints to a
 * network printer added to the database, and signs out through the cloud.
 */
package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.view.activity.ConfirmOrderActivity;
import com.melrivel.roundtable.mobile.view.activity.HandOverActivity;
import com.melrivel.roundtable.mobile.view.activity.LoginActivity;
import com.melrivel.roundtable.mobile.view.activity.SettingActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.HostState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 settings (auto-cook), J23 about and logout, J24 shift hand-over, from the table list's drawer. */
public class SettingsHandOverTest extends StandInTest {

    @Test
    public void autoCookSwitchIsKeptAndDecidesWhetherConfirmedDishesAreCooked() throws Exception {
        TableListActivity list = loginAs(BOSS, BOSS_PW);
        String no = openOrder(101);
        // The first confirm runs while auto-cook is still on, which is the default.
        confirm(no);
        click(list, R.id.tv_setting);
        SwitchButton sb = next(list, SettingActivity.class).findViewById(R.id.sb_cf_host_auto_confirm);
        assertTrue(sb.isChecked());
        sb.toggle(); // what a tap does; it saves when the animation ends
        // Idling 1 s lets the switch animation end, which is when the setting is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A new settings screen shows the setting was stored, not just toggled on the old view.
        click(list, R.id.tv_setting);
        assertFalse(((SwitchButton) next(list, SettingActivity.class).findViewById(R.id.sb_cf_host_auto_confirm)).isChecked());
        // The second confirm runs with auto-cook off, adding a second dish to the same order.
        confirm(no);
        List<HostState.OrderPro> dishes = host.state.orders.get(no).prolist;
        // The dish confirmed with auto-cook on is cooked at once; the one confirmed after it was
        // turned off is left uncooked.
        assertEquals("已下厨", dishes.get(0).status);
        assertEquals("未下厨", dishes.get(1).status);
    }

    @Test
    public void aboutShowsVersionAndLogoutOpensLogin() {
        TableListActivity list = loginAs(WAITER, WAITER_PW);
        click(list, R.id.tv_version);
        Dialog about = ShadowDialog.getLatestDialog();
        // The dialog text comes from the app's version name.
        assertEquals("版本号: 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        click(list, R.id.tv_logout);
        next(list, LoginActivity.class);
        // Logout closes the table list as well as opening login.
        assertTrue(list.isFinishing());
    }

    @Test
    public void handOverReportsTheShiftPrintsItAndSignsOutToLogin() throws Exception {
        TableListActivity list = loginAs(BOSS, BOSS_PW);
        // Only the address is set; printedText reads what the printer started by the base class
        // receives.
        Printer front = new Printer(Printer.PRINT_NETWORK);
        front.ip = "127.0.0.1";
        DaoManager.getInstance().getPrinterDao().add(front);
        // Two tables, each with one 38 dish paid in full by a different method.
        pay(openOrder(101), "现金支付");
        pay(openOrder(102), "银行卡支付");
        click(list, R.id.tv_hand_over);
        HandOverActivity handOver = next(list, HandOverActivity.class);
        // The report loads asynchronously; 2 orders at 38 each give the 76 total checked next.
        await("report", () -> text(handOver, R.id.tv_order_count).equals("2"));
        assertEquals("76", text(handOver, R.id.tv_total_sale));
        RecyclerView stat = handOver.findViewById(R.id.rv_stat);
        // One statistics row per pay method used, in the order they were paid.
        assertEquals(2, stat.getChildCount());
        assertEquals("现金支付 38元", text(stat.getChildAt(0), R.id.tv_stat_name) + " " + text(stat.getChildAt(0), R.id.tv_stat_price));
        assertEquals("银行卡支付 38元", text(stat.getChildAt(1), R.id.tv_stat_name) + " " + text(stat.getChildAt(1), R.id.tv_stat_price));
        // Printing is ticked by default, so signing out prints the report without extra clicks.
        assertTrue(((CheckBox) handOver.findViewById(R.id.cb_handover_print)).isChecked());
        click(handOver, R.id.btn_signout);
        await("sign-out", handOver::isFinishing);
        assertEquals("交班成功", toast());
        next(list, LoginActivity.class);
        // The report is printed after sign-out, so this polls the printer output.
        await("printed", () -> printedText().contains("银行卡支付"));
        assertTrue(printedText().contains("交班报表") && printedText().contains("现金支付"));
    }

    @Test
    public void signOutWithTheCloudDownShowsTheErrorAndStays() {
        TableListActivity list = loginAs(BOSS, BOSS_PW);
        click(list, R.id.tv_hand_over);
        HandOverActivity handOver = next(list, HandOverActivity.class);
        await("report", () -> text(handOver, R.id.tv_order_count).equals("0"));
        // The cloud is stopped only after the report has loaded, so that only the sign-out call
        // fails.
        cloud.stop();
        // The last toast is noted so the wait below notices a new error toast.
        String before = toast();
        click(handOver, R.id.btn_signout);
        await("error", () -> !toast().equals(before));
        assertFalse(handOver.isFinishing());
        // No login screen was started, so the user stays on hand-over.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Opens an order for 2 on the table at the host; its no. */
    private String openOrder(int table) throws Exception {
        // The host answers with the new order; its no is what confirm and pay work on.
        return host("createOrder", "table_id", "" + table, "people_num", "2").getAsJsonObject("order").get("no").getAsString();
    }

    /** One 宫保鸡丁 (38) in the cart, confirmed on the order through ConfirmOrderActivity. */
    private void confirm(String no) {
        // Product 1001 is read from the app's downloaded products and turned into a cart row;
        // ConfirmOrderActivity confirms whatever is in the cart.
        ShoppingCart cart = App.product2ShoppingCart(DaoManager.getInstance().getProductDao().queryById(1001));
        cart.setNum(1);
        new ShoppingCartDao().add(cart);
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("order_no", no)).setup().get();
        click(c, R.id.tv_order_confirm);
        // The screen finishes once the host has taken the confirmation.
        await("confirm", c::isFinishing);
    }

    /** Confirms 宫保鸡丁 cooked and pays the whole order with the method at the host (orderPay). */
    private void pay(String no, String method) throws Exception {
        confirm(no);
        // Paying 38, the single dish's price, leaves the order fully paid.
        host("orderPay", "order_no", no, "pay_data", "[{\"name\":\"" + method + "\",\"price\":38,\"type\":\"支付\"}]");
    }

    private JsonObject host(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // fields must come as name, value pairs; an odd count runs past the array.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:3030/" + path).post(form.build()).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    private String printedText() {
        try {
            return printed();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(Activity a, int id) {
        // Looks up through the decor view so activities and item views share one lookup.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
