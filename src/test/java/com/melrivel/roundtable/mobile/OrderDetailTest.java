/*
 * Tests the order detail screen against an order the host already holds. Every test first calls
 * openDetail, which logs in, creates and confirms the order directly through HttpManager's local
 * API, refreshes the table list, opens table 201's menu and follows its lookup entry to
 * OrderDetailActivity. openDetail stores the list, the detail screen and the order number in
 * fields that every helper reads. Each change is checked on both sides: on screen through row and
 * text, and on the host through dish and the order's own totals. Rows are rebound on a later
 * frame, so screen checks go through until and settle, which run the main looper between rounds.
 */
package com.melrivel.roundtable.mobile;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.view.activity.OrderDetailActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;
import com.melrivel.roundtable.mobile.view.widget.dialog.InputDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.RetreatProReasonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.HostState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12-J16 and J18 from the order detail, opened through the table's menu on an order the host holds. */
public class OrderDetailTest extends StandInTest {
    /**
     * Set by openDetail; the helpers below read these fields, so they are only valid after it has
     * run in the same test.
     */
    private TableListActivity list;
    private OrderDetailActivity detail;
    /**
     * The host's order number, used as the key into host.state.orders for every host-side check.
     */
    private String no;

    @Test
    public void showsTheOrderWithTheHostsTotalsAndPrintsIt() throws Exception {
        openDetail(BOSS, BOSS_PW);
        HostState.Order o = host.state.orders.get(no);
        assertEquals("牡丹厅", text(detail, R.id.tv_table_name));
        assertEquals("3人", text(detail, R.id.tv_table_people));
        assertEquals("张经理", text(detail, R.id.tv_waiter));
        assertRow("米饭", "未下厨", "2", "￥2.00");
        assertRow("宫保鸡丁", "已下厨", "2", "￥38.00");
        assertRow("鲜榨橙汁", "已下厨", "1", "￥18.00");
        // Totals are compared with what the host computes for the order rather than fixed amounts,
        // so they follow whatever the seeded dishes add up to.
        assertEquals("￥" + o.total(), text(detail, R.id.tv_total_real_price));
        assertEquals("￥" + o.unpaid(), text(detail, R.id.tv_unpaid_price));

        addFrontPrinter();
        click(detail, R.id.tv_print);
        await("order ticket", () -> printedHas("宫保鸡丁") && printedHas("鲜榨橙汁"));
        assertTrue(printed().contains("牡丹厅"));
    }

    @Test
    public void returnsDishesAskingAReasonOnlyForCookedOnes() throws Exception {
        openDetail(BOSS, BOSS_PW);
        addFrontPrinter();
        editOrder();
        // 米饭 was confirmed uncooked, so returning it through float_btn2 (退菜 in edit mode) goes
        // through without a reason dialog.
        row("米饭").performClick();
        click(detail, R.id.float_btn2);
        until("rice returned", () -> "已取消".equals(dish("米饭").status) && text(row("米饭"), R.id.tv_item_pro_status).equals("已取消"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RetreatProReasonDialog);

        editOrder();
        row("宫保鸡丁").performClick();
        ((TextView) row("宫保鸡丁").findViewById(R.id.et_retreat_num)).setText("1");
        click(detail, R.id.float_btn2);
        Dialog reason = ShadowDialog.getLatestDialog();
        // A cooked dish asks for a reason before the return is sent.
        assertTrue(reason instanceof RetreatProReasonDialog);
        ((TextView) reason.findViewById(R.id.et_dialog_input)).setText("点错菜");
        reason.findViewById(R.id.btn_dialog_confirm).performClick();
        until("one of two returned", () -> dish("宫保鸡丁").num == 1 && text(row("宫保鸡丁"), R.id.tv_item_pro_num).equals("1"));
        // The return prints a return ticket, and the reason typed in the dialog appears on it.
        until("return ticket", () -> printedHas("退菜单") && printedHas("宫保鸡丁(退)"));
        assertTrue(printed().contains("点错菜"));
        // The price column shows the unit price, so it stays ￥38.00 while the count drops from 2
        // to 1.
        assertRow("宫保鸡丁", "已下厨", "1", "￥38.00");
        assertEquals("￥" + host.state.orders.get(no).total(), text(detail, R.id.tv_total_real_price));
    }

    @Test
    public void aWaiterCanNeitherReturnDishesNorCancelTheOrder() throws Exception {
        openDetail(WAITER, WAITER_PW);
        editOrder();
        row("宫保鸡丁").performClick();
        click(detail, R.id.float_btn2);
        // Both refusals come as immediate toasts for a waiter's login.
        assertEquals("当前员工没有退菜权限", toast());
        click(detail, R.id.float_btn3);
        assertEquals("当前员工没有撤单权限", toast());
        // After settling, the host still holds both 宫保鸡丁 and the order is still open, so neither
        // refusal changed the host's order.
        settle();
        assertEquals(2, dish("宫保鸡丁").num, 0);
        assertTrue(host.state.orders.get(no).isOpen());
    }

    @Test
    public void changesThePeopleCountAndTheRemarkEvenToNothing() throws Exception {
        openDetail(BOSS, BOSS_PW);
        click(detail, R.id.rl_people);
        // The people dialog takes the typed count: the screen shows it as 5人 and the host stores
        // it as the number 5.
        confirm(ShadowDialog.getLatestDialog(), "5");
        until("people changed", () -> text(detail, R.id.tv_table_people).equals("5人"));
        assertEquals(5, host.state.orders.get(no).people);

        // The empty remark is tried after 少辣 has been set, so the wait for an empty remark on the
        // host can only pass once the clearing has arrived.
        for (String remark : new String[]{"少辣", ""}) {
            click(detail, R.id.rl_remark);
            confirm(ShadowDialog.getLatestDialog(), remark);
            until("remark " + remark, () -> remark.equals(host.state.orders.get(no).remark));
            // settle lets the screen rebind before its remark text is read.
            settle();
            assertEquals(remark, text(detail, R.id.tv_order_remark));
        }
    }

    @Test
    public void changesThePriceOnlyOfDishesThatAllowIt() throws Exception {
        openDetail(BOSS, BOSS_PW);
        // tv_change_price puts the list into price mode, where tapping a row opens a price input
        // only for dishes that allow it.
        click(detail, R.id.tv_change_price);
        settle();
        row("鲜榨橙汁").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputDialog);
        // 鲜榨橙汁 was added as a fluctuating-price dish, so it opens an InputDialog.
        confirm(input, "20");
        settle();
        row("宫保鸡丁").performClick();
        // Tapping 宫保鸡丁 opens no new dialog, so the latest dialog is still the one from 鲜榨橙汁.
        assertSame(input, ShadowDialog.getLatestDialog());
        // The new price reaches the host only on tv_save_price; the wait needs both the stored 20
        // and a total on screen matching the host's.
        click(detail, R.id.tv_save_price);
        until("price changed", () -> dish("鲜榨橙汁").price == 20
                && text(detail, R.id.tv_total_real_price).equals("￥" + host.state.orders.get(no).total()));
        assertEquals(38, dish("宫保鸡丁").price, 0);
        assertRow("鲜榨橙汁", "已下厨", "1", "￥20.00");
    }

    @Test
    public void cancellingTheOrderLeavesTheTableEmpty() throws Exception {
        openDetail(BOSS, BOSS_PW);
        editOrder();
        click(detail, R.id.float_btn3);
        until("cancelled", detail::isFinishing);
        // Table 201 is 牡丹厅, and after the cancel the host holds no open order on it.
        assertTrue(host.state.openOrderOn(201) == null);
        until("table list shows it empty", () -> table().isEmpty());
    }

    /** Logs in, opens 牡丹厅 (table fee 30) for 3 with 米饭 ×2 uncooked, then 宫保鸡丁 ×2 and 鲜榨橙汁
     * (fluctuating price) cooked, and opens the order from the table's menu: 查看订单. */
    private void openDetail(String tel, String pw) throws Exception {
        // loginAs returns the table list, which table() and the menu click below work on.
        list = loginAs(tel, pw);
        // The order is created for table 201 with 3 people straight through the local API, and its
        // number is taken from the reply body.
        no = HttpManager.getLocalApi().createOrder(ParamsMaker.getInstance().make("table_id", "201")
                .add("people_num", 3).add("is_wait_call", false)).execute().body().order.no;
        // The first confirm, with auto_cook false, leaves 米饭 ×2 uncooked and the second sends the
        // other two dishes as cooked, giving the mix the return test needs.
        confirm(false, "[{\"proid\":3001,\"num\":2}]");
        confirm(true, "[{\"proid\":1001,\"num\":2},{\"proid\":4002,\"num\":1}]");
        // The list only learns of the new order after a refresh, so the wait is on table 201
        // showing as occupied.
        click(list, R.id.iv_refresh);
        await("table occupied", () -> !table().isEmpty());
        GridView grid = list.findViewById(R.id.gv_table_list);
        // Grid items are compared by identity with the Table that table() finds, and the match is
        // clicked at its position to open the table's menu dialog.
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) == table()) grid.performItemClick(null, i, 0);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_op_lookup).performClick();
        detail = next(list, OrderDetailActivity.class);
        // The screen loads the order after it opens; once its number shows, its rows and totals
        // can be read.
        until("order shown", () -> no.equals(text(detail, R.id.tv_order_no)));
    }

    /**
     * Sends a batch of dishes for the stored order, with auto_cook deciding whether they arrive
     * cooked; the reply is not checked.
     */
    private void confirm(boolean cooked, String pros) throws Exception {
        HttpManager.getLocalApi().orderConfirm(ParamsMaker.getInstance().make("order_no", no)
                .add("auto_cook", cooked).add("pro_data", pros)).execute();
    }

    /** Types the value into a dialog's field and taps 确定. */
    private static void confirm(Dialog d, String value) {
        ((TextView) d.findViewById(R.id.et_dialog_input)).setText(value);
        d.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** FloatingMenu: open it, then 改单 (its buttons become 返回/退菜/撤单). */
    private void editOrder() {
        // Settling first lets the floating menu lay out; float_btn2 opens editing here, so callers
        // click the same id again to return dishes.
        settle();
        click(detail, R.id.float_menu);
        click(detail, R.id.float_btn2);
        settle();
    }

    private void addFrontPrinter() throws Exception {
        // A network printer at the local address, whose ticket text printed() later reads.
        Printer p = new Printer(Printer.PRINT_NETWORK);
        p.ip = "127.0.0.1";
        DaoManager.getInstance().getPrinterDao().add(p);
    }

    /**
     * Reads the grid again on each call, so it returns the Table bound after the latest refresh
     * rather than one held from before.
     */
    private Table table() {
        GridView grid = list.findViewById(R.id.gv_table_list);
        for (int i = 0; i < grid.getCount(); i++) {
            Table t = (Table) grid.getItemAtPosition(i);
            if (t.id == 201) return t;
        }
        throw new AssertionError("no table 201");
    }

    /**
     * Looks the dish up on the host's copy of the order, so the checks see what the host stored,
     * not what the screen shows.
     */
    private HostState.OrderPro dish(String name) {
        for (HostState.OrderPro d : host.state.orders.get(no).prolist) {
            if (d.name.equals(name)) return d;
        }
        throw new AssertionError("no dish " + name);
    }

    /**
     * Only attached children are searched, so a row scrolled out of view would be reported
     * missing; the orders here have three rows.
     */
    private View row(String name) {
        RecyclerView rv = detail.findViewById(R.id.rv_order_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(text(rv.getChildAt(i), R.id.tv_item_pro_name))) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Joins the three columns into one string so that a mismatch shows all of them at once, with
     * the dish name as the message.
     */
    private void assertRow(String name, String status, String num, String price) {
        View r = row(name);
        assertEquals(name, status + " " + num + " " + price, text(r, R.id.tv_item_pro_status) + " "
                + text(r, R.id.tv_item_pro_num) + " " + text(r, R.id.tv_item_pro_price));
    }

    /**
     * Wraps printed()'s checked exception so it can be used inside a BooleanSupplier.
     */
    private boolean printedHas(String s) {
        try {
            return printed().contains(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes either a row view or an activity as the root that id is looked up under.
     */
    private static String text(Object root, int id) {
        View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** await, letting a layout pass run each round, for conditions on rows and on what a reply shows. */
    private static void until(String what, BooleanSupplier cond) {
        await(what, () -> {
            settle();
            return cond.getAsBoolean();
        });
    }

    /** Lets posted work and a layout pass run (rows are rebound on the next frame). */
    private static void settle() {
        // 100 ms of main-looper time runs posted work and the frame that rebinds rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
