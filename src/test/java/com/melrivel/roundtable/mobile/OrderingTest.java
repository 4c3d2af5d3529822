/*
 * Tests ordering from a product screen opened on the empty table A1: picking dishes with styles,
 * flavours and combos, search and barcode lookup, the cart screen, and confirming to the host and
 * printers. openTable logs in, opens A1 for 2 people and builds ProductActivity from the intent
 * the table list started. Screens are driven by finding rows through their shown text (index, row,
 * tap, names, clickText), and when one screen finishes, back hands its result to the screen that
 * opened it. The cart is checked on screen and through ShoppingCartDao, and the host's order
 * through host.state.
 */
package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.PackageDao;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.view.activity.AddProForBarcodeActivity;
import com.melrivel.roundtable.mobile.view.activity.ConfirmOrderActivity;
import com.melrivel.roundtable.mobile.view.activity.EditOrderActivity;
import com.melrivel.roundtable.mobile.view.activity.OrderDetailActivity;
import com.melrivel.roundtable.mobile.view.activity.ProductActivity;
import com.melrivel.roundtable.mobile.view.activity.SearchProductActivity;
import com.melrivel.roundtable.mobile.view.activity.ShopCartActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;
import com.melrivel.roundtable.mobile.view.widget.MyKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import standin.HostState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J7-J11: ordering dishes from an open order, searching, barcodes, the cart and confirming. */
public class OrderingTest extends StandInTest {

    @Test
    public void picksDishesOfEachKindIntoTheCart() {
        ProductActivity product = openTable().get();
        ListView cates = product.findViewById(R.id.list_category), dishes = product.findViewById(R.id.list_product);
        TextView count = product.findViewById(R.id.tv_count), total = product.findViewById(R.id.tv_total_price);

        // Picking 凉菜 refills the product list, and a layout pass is needed before its first child
        // exists to read.
        tap(cates, "凉菜");
        layout(product.getWindow().getDecorView());
        assertTrue(text(dishes.getChildAt(0)).startsWith("拍黄瓜"));

        // A plain dish goes straight into the cart, adding ¥32.0.
        tap(dishes, "鱼香肉丝");
        await("plain dish in the cart", () -> "1".equals(count.getText().toString()));
        assertEquals("¥32.0", total.getText().toString());

        // A dish with styles opens EditOrderActivity instead: 大瓶 is chosen, 3 typed on the
        // keyboard, whose keys are found by tag, and confirm pressed.
        tap(dishes, "可乐");
        EditOrderActivity edit = next(product, EditOrderActivity.class);
        clickText(edit.findViewById(R.id.recycler_style), "大瓶");
        MyKeyboardView keys = edit.findViewById(R.id.keyboard);
        keys.findViewWithTag("3").performClick();
        keys.findViewWithTag("confirm").performClick();
        // The product screen only adds the item once the editor's result is handed back.
        back(edit, product);

        tap(dishes, "水煮鱼");
        edit = next(product, EditOrderActivity.class);
        // The flavour dialog takes several picks before its confirm, and they come back joined as
        // 中辣 不要香菜.
        click(edit, R.id.tv_flavor);
        Dialog flavors = ShadowDialog.getLatestDialog();
        clickText(flavors.findViewById(R.id.rv_dialog_list), "中辣");
        clickText(flavors.findViewById(R.id.rv_dialog_list), "不要香菜");
        flavors.findViewById(R.id.btn_dialog_confirm).performClick();
        ((MyKeyboardView) edit.findViewById(R.id.keyboard)).findViewWithTag("confirm").performClick();
        back(edit, product);

        tap(dishes, "双人套餐");
        Dialog combo = ShadowDialog.getLatestDialog();
        // In the combo, 鱼香肉丝 after 宫保鸡丁 in the same hot-dish group is refused with the toast, and
        // 米饭 tapped twice counts up to 2, giving 宫保鸡丁x1 米饭x2.
        for (String sub : new String[]{"宫保鸡丁", "鱼香肉丝", "米饭", "米饭"}) clickText(combo.findViewById(R.id.rv_dialog_list), sub);
        assertEquals("热菜任选一最多选1份", toast());
        combo.findViewById(R.id.btn_dialog_confirm).performClick();

        // A count of 6 is 1 鱼香肉丝 + 3 可乐 + 1 水煮鱼 + 1 combo.
        await("cart count", () -> "6".equals(count.getText().toString()));
        assertEquals("¥224.0", total.getText().toString());
        List<String> rows = new ArrayList<>();
        for (ShoppingCart c : new ShoppingCartDao().queryAll()) {
            // Each cart row is written as name/style/flavours/num, with the chosen sub-dishes
            // appended for a combo; plain dishes have a null style and empty flavours.
            String row = c.getName() + "/" + c.getStyle_name() + "/" + c.flavors + "/" + c.getNum();
            if (c.isCombo()) {
                for (Package.Group g : c.getPackage().getGrplist())
                    for (Package.Group.SubPro sub : g.prolist) if (sub.num > 0) row += " " + sub.name + "x" + (int) sub.num;
            }
            rows.add(row);
        }
        assertEquals("[鱼香肉丝/null//1.0, 可乐/大瓶//3.0, 水煮鱼/小份/中辣 不要香菜/1.0, 双人套餐/null//1.0 宫保鸡丁x1 米饭x2]", rows.toString());
    }

    @Test
    public void comboGroupOfNineShowsAllOnAHeaderTap() throws Exception {
        ProductActivity product = openTable().get();
        // The downloaded combo gets a first group of nine snacks, of which eight show at first.
        PackageDao packages = new PackageDao();
        Package stored = packages.queryByProId("5001");
        Package.Group snacks = new Package.Group();
        snacks.name = "小吃";
        for (int i = 1; i <= 9; i++) {
            Package.Group.SubPro sub = new Package.Group.SubPro();
            sub.name = "小吃" + i;
            snacks.prolist.add(sub);
        }
        // The group goes in first, and grplist_json is rewritten from the edited list before the
        // update so that the stored row carries the new group.
        stored.getGrplist().add(0, snacks);
        stored.grplist_json = JsonUtil.toJson(stored.getGrplist());
        packages.update(stored);

        tap(product.findViewById(R.id.list_product), "双人套餐");
        View grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list);
        // Tapping the group header (its name followed by 限购数量) shows all nine, which makes 小吃9
        // clickable.
        clickText(grid, "小吃  限购数量");
        clickText(grid, "小吃9");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Package chosen = new ShoppingCartDao().queryAll().get(0).getPackage();
        // 小吃9 is index 8 of the first group and was picked once.
        assertEquals(1f, chosen.getGrplist().get(0).prolist.get(8).num, 0);
    }

    @Test
    public void searchAndBarcodesFindDishes() {
        ProductActivity product = openTable().get();
        click(product, R.id.rl_search);
        SearchProductActivity search = next(product, SearchProductActivity.class);
        ListView found = search.findViewById(R.id.lv_prodcut);
        // Search matches a name fragment, the pinyin initials in either case, or a barcode; an
        // unknown name shows no rows.
        String[][] cases = {{"鸡", "[宫保鸡丁]"}, {"YXRS", "[鱼香肉丝]"}, {"szy", "[水煮鱼]"}, {"6900000020019", "[拍黄瓜]"}, {"龙虾", "[]"}};
        for (String[] c : cases) {
            type(search, R.id.edt_search, c[0]);
            assertEquals(c[0], c[1], names(found).toString());
        }
        type(search, R.id.edt_search, "黄瓜");
        tap(found, "拍黄瓜");

        click(product, R.id.iv_scan);
        AddProForBarcodeActivity scan = next(product, AddProForBarcodeActivity.class);
        // Two known codes, then an unknown one that leaves its text in the field and a toast.
        for (String code : new String[]{"6900000010027", "6900000040123", "6900000099999"}) {
            type(scan, R.id.et_input_barcode, code);
            click(scan, R.id.bt_query_for_barcode);
        }
        assertEquals("找不到匹配的商品", toast());
        assertEquals("6900000099999", ((TextView) scan.findViewById(R.id.et_input_barcode)).getText().toString());
        // The list starts with 拍黄瓜 picked from the search, then the two scanned dishes: 12 + 32 +
        // 12 = 56.
        assertEquals("[拍黄瓜, 鱼香肉丝, 可乐]", names(scan.findViewById(R.id.list_product)).toString());
        assertEquals("¥56.00", ((TextView) scan.findViewById(R.id.tv_total_price)).getText().toString());
        // A long press on a row removes it, and the finger lifting after it adds nothing.
        ListView scanned = scan.findViewById(R.id.list_product);
        // Removing 拍黄瓜 takes 12 off the total: 56 − 12 = 44.
        longPressFirstRow(scanned);
        assertEquals("[鱼香肉丝, 可乐]", names(scanned).toString());
        assertEquals("¥44.00", ((TextView) scan.findViewById(R.id.tv_total_price)).getText().toString());

        // Going on to confirm finishes the scan screen, and its result handed back makes the
        // product screen open ConfirmOrderActivity.
        click(scan, R.id.tv_goto_confirm_activity);
        back(scan, product);
        next(product, ConfirmOrderActivity.class);
    }

    @Test
    public void barcodeTotalsUnderACommaLocale() {
        ProductActivity product = openTable().get();
        click(product, R.id.iv_scan);
        AddProForBarcodeActivity scan = next(product, AddProForBarcodeActivity.class);
        Locale before = Locale.getDefault();
        // Two scans of the ¥32 dish give 64, which under this locale must be written with a comma;
        // the default locale is restored in finally so later tests see the one they started with.
        Locale.setDefault(Locale.GERMANY);
        try {
            for (int i = 0; i < 2; i++) {
                type(scan, R.id.et_input_barcode, "6900000010027");
                click(scan, R.id.bt_query_for_barcode);
            }
            assertEquals("¥64,00", ((TextView) scan.findViewById(R.id.tv_total_price)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void editsTheCartAndKeepsItWhenSaved() {
        ActivityController<ProductActivity> opened = openTable();
        ProductActivity product = opened.get();
        ListView dishes = product.findViewById(R.id.list_product);
        tap(dishes, "鱼香肉丝");
        tap(dishes, "拍黄瓜");
        // 米饭 opens the editor, where btn_add raises it to 2 before the confirm.
        tap(dishes, "米饭");
        EditOrderActivity edit = next(product, EditOrderActivity.class);
        click(edit, R.id.btn_add);
        ((MyKeyboardView) edit.findViewById(R.id.keyboard)).findViewWithTag("confirm").performClick();
        back(edit, product);

        click(product, R.id.iv_shopping_cart_icon);
        ShopCartActivity cart = next(product, ShopCartActivity.class);
        ListView rows = cart.findViewById(R.id.list_product);
        TextView total = cart.findViewById(R.id.tv_total_price);
        // 48 = 32 (鱼香肉丝) + 12 (拍黄瓜) + 2 × 2 (米饭).
        await("cart shown", () -> "¥48.0".equals(total.getText().toString()));
        // Minus takes 米饭 back to 1, and the long-click listener is called directly to remove 拍黄瓜,
        // so 48 − 2 − 12 = 34.
        row(rows, "米饭").findViewById(R.id.layout_minus).performClick();
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, "拍黄瓜"), index(rows, "拍黄瓜"), 0);
        // Tapping a cart row opens its remark dialog.
        tap(rows, "鱼香肉丝");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.et_dialog_input)).setText("少辣");
        remark.findViewById(R.id.btn_dialog_confirm).performClick();
        await("cart edited", () -> "¥34.0".equals(total.getText().toString()));
        // Rows are rendered fresh from the adapter and their visible texts joined, so the remark
        // shows as part of 鱼香肉丝's row.
        assertEquals("鱼香肉丝|备注：少辣|¥32.0|-|1|米饭|¥2.0|-|1|", text(rows.getAdapter().getView(0, null, rows)) + text(rows.getAdapter().getView(1, null, rows)));
        click(cart, R.id.layout_shopping_cart);

        // Leaving with unsent dishes asks whether to save, and the positive button keeps the cart.
        product.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("还有商品未下单，是否保存？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("saved and left", product::isFinishing);
        // The old screen is torn down before a new ProductActivity is built from the same intent,
        // so the cart has to come back from the database.
        opened.pause().stop().destroy();

        product = Robolectric.buildActivity(ProductActivity.class, product.getIntent()).setup().get();
        click(product, R.id.iv_shopping_cart_icon);
        cart = next(product, ShopCartActivity.class);
        assertEquals("[鱼香肉丝, 米饭]", names(cart.findViewById(R.id.list_product)).toString());
        assertEquals("少辣", new ShoppingCartDao().queryAll().get(0).getRemark());
        // tv_clear empties both the cart table and the shown list.
        click(cart, R.id.tv_clear);
        assertEquals(0, new ShoppingCartDao().queryAll().size());
        assertEquals(0, ((ListView) cart.findViewById(R.id.list_product)).getAdapter().getCount());
    }

    @Test
    public void plusCountsOnFromATypedQuantity() {
        ProductActivity product = openTable().get();
        tap(product.findViewById(R.id.list_product), "米饭");
        EditOrderActivity edit = next(product, EditOrderActivity.class);
        MyKeyboardView keys = edit.findViewById(R.id.keyboard);
        // Typing 5 and then plus gives 6, so plus counts on from the typed quantity.
        keys.findViewWithTag("5").performClick();
        click(edit, R.id.btn_add);
        assertEquals("6", ((TextView) edit.findViewById(R.id.tv_count)).getText().toString());
        keys.findViewWithTag("confirm").performClick();
        assertEquals(5, shadowOf(edit).getResultCode());
    }

    @Test
    public void confirmSendsTheCartToTheHostAndTheTicketsToThePrinters() throws Exception {
        ProductActivity product = openTable().get();
        // Network jobs queue by address (a newer one replaces what is unsent), so the front desk's
        // printer is the same stand-in reached as localhost.
        for (String[] p : new String[][]{{"127.0.0.1", Printer.NOTETYPE_BACKGROUND}, {"localhost", Printer.NOTETYPE_FOREGROUND}}) {
            Printer printer = Printer.getDefaultPrint(Printer.PRINT_NETWORK);
            printer.ip = p[0];
            printer.notetype = p[1];
            DaoManager.getInstance().getPrinterDao().add(printer);
        }
        ListView dishes = product.findViewById(R.id.list_product);
        tap(dishes, "鱼香肉丝");
        tap(dishes, "双人套餐");
        Dialog combo = ShadowDialog.getLatestDialog();
        // Only 宫保鸡丁 is picked in the combo, and the tickets later show it under the combo with a
        // leading "-".
        clickText(combo.findViewById(R.id.rv_dialog_list), "宫保鸡丁");
        combo.findViewById(R.id.btn_dialog_confirm).performClick();
        await("cart", () -> "2".equals(((TextView) product.findViewById(R.id.tv_count)).getText().toString()));

        click(product, R.id.bt_confirm);
        ConfirmOrderActivity confirm = next(product, ConfirmOrderActivity.class);
        assertEquals("[鱼香肉丝, 双人套餐]", names(confirm.findViewById(R.id.list_product)).toString());
        click(confirm, R.id.tv_order_confirm);
        await("confirmed", confirm::isFinishing);
        assertEquals("下单成功", toast());
        List<String> held = new ArrayList<>();
        // The host's open order on table 101 holds both items as 已下厨, and the local cart is
        // emptied.
        for (HostState.OrderPro d : host.state.openOrderOn(101).prolist) held.add(d.name + " " + d.num + " " + d.status);
        assertEquals("[鱼香肉丝 1.0 已下厨, 双人套餐 1.0 已下厨]", held.toString());
        assertEquals(0, new ShoppingCartDao().queryAll().size());

        // Order detail is the next screen started from confirm, and its list needs a layout pass
        // before it shows rows.
        OrderDetailActivity detail = next(confirm, OrderDetailActivity.class);
        View list = detail.findViewById(R.id.rv_order_list);
        layout(list);
        assertTrue(text(list), text(list).matches(".*鱼香肉丝.*双人套餐.*"));
        // Handing confirm's result back finishes the product screen too.
        back(confirm, product);
        assertTrue(product.isFinishing());

        // The lookaheads require, in any order: a ticket with a print number and 鱼香肉丝, one with a
        // print number and the combo with -宫保鸡丁, and an order ticket listing both followed by a
        // cooking time; (?s) lets .* cross lines.
        await("kitchen and order tickets", () -> out().matches("(?s)(?=.*打印序号.*鱼香肉丝)(?=.*打印序号.*双人套餐.*-宫保鸡丁)(?=.*鱼香肉丝.*双人套餐.*-宫保鸡丁.*下厨时间).*"));
    }

    @Test
    public void tapsAPlainDishAgainAndLongPressesACartRowAway() {
        ProductActivity product = openTable().get();
        ListView dishes = product.findViewById(R.id.list_product);
        // Two taps on 鱼香肉丝 make one row of 2, which is why removing the first row leaves only 拍黄瓜;
        // the count is 2 + 1 = 3.
        tap(dishes, "鱼香肉丝");
        tap(dishes, "鱼香肉丝");
        tap(dishes, "拍黄瓜");
        await("cart count", () -> "3".equals(((TextView) product.findViewById(R.id.tv_count)).getText().toString()));

        // A long press on the first cart row removes it, and the finger lifting after it opens no remark.
        click(product, R.id.iv_shopping_cart_icon);
        ListView rows = next(product, ShopCartActivity.class).findViewById(R.id.list_product);
        // The latest dialog is noted before the press, so a remark dialog opened by the finger
        // lifting would show up as a new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        longPressFirstRow(rows);
        assertEquals("[拍黄瓜]", names(rows).toString());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFlavouredDishInTheCartOpensItsEditorAgainFromTheSearch() {
        ProductActivity product = openTable().get();
        tap(product.findViewById(R.id.list_product), "宫保鸡丁");
        EditOrderActivity edit = next(product, EditOrderActivity.class);
        ((MyKeyboardView) edit.findViewById(R.id.keyboard)).findViewWithTag("confirm").performClick();
        back(edit, product);
        click(product, R.id.rl_search);
        SearchProductActivity search = next(product, SearchProductActivity.class);
        type(search, R.id.edt_search, "宫保");
        // 宫保鸡丁 opened the editor from the list, and tapping it in the search results opens the
        // editor again instead of adding it directly.
        tap(search.findViewById(R.id.lv_prodcut), "宫保鸡丁");
        next(search, EditOrderActivity.class);
    }

    /**
     * Wraps printed()'s checked exception so it can be used inside an await condition.
     */
    private String out() {
        try {
            return printed();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in, taps the empty table A1, opens an order for 2 people: the product screen it leads to. */
    private ActivityController<ProductActivity> openTable() {
        TableListActivity list = loginAs(WAITER, WAITER_PW);
        AbsListView tables = list.findViewById(R.id.gv_table_list);
        // Waits until the grid's adapter holds tables before tapping one.
        await("tables", () -> tables.getAdapter() != null && tables.getAdapter().getCount() > 0);
        tap(tables, "A1");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_dialog_input)).setText("2");
        d.findViewById(R.id.btn_dialog_confirm).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity can then take it to
        // build the product screen.
        await("order opened", () -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ProductActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** The finished screen hands its result to the one that opened it, as Android would. */
    private static void back(Activity done, Activity opener) {
        // The screen must have finished first; receiveResult then delivers its result code and
        // intent to the opener's onActivityResult.
        assertTrue(done.isFinishing());
        shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps the row whose texts contain name. */
    private static void tap(AbsListView list, String name) {
        int i = index(list, name);
        // The view passed is a fresh one from the adapter rather than an attached child, and the
        // id passed equals the position.
        list.performItemClick(row(list, name), i, i);
    }

    /** A fresh view of the row whose texts contain name. */
    private static View row(AbsListView list, String name) {
        // Built with no convert view, so it is detached and never laid out; only its texts and
        // listeners are useful.
        return list.getAdapter().getView(index(list, name), null, list);
    }

    /**
     * Returns the first row whose joined texts contain name, so a name that appears inside another
     * row's text matches whichever comes first.
     */
    private static int index(AbsListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(name)) return i;
        }
        throw new AssertionError("no row " + name);
    }

    /** The dish names the list shows. */
    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_product_name)).getText().toString());
        return names;
    }

    /** Clicks the nearest clickable holder of the shown text that starts with label. */
    private static void clickText(View root, String label) {
        // Layout runs first so the texts exist, then the walk goes up from the matching text to
        // the first ancestor with a click listener, failing with every shown text when none has
        // one.
        layout(root);
        for (View v = find(root, label); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        fail("nothing to click for " + label + " in " + text(root));
    }

    /**
     * Depth-first in child order, returning the first TextView whose text starts with label;
     * hidden views are searched as well.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every shown text under v, joined by "|". */
    private static String text(View v) {
        // An invisible or gone view contributes nothing, and neither does anything under it.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Holds a finger on the first row for a second, then lifts it, as a user's long press. */
    private static void longPressFirstRow(ListView rows) {
        layout(rows);
        // Down at (10, 10), a second of looper time lets the long press fire, then up at the same
        // point with the matching event time; a layout between the steps repositions the rows
        // after the removal.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(rows);
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        layout(rows);
    }

    private static void layout(View v) {
        // Runs pending main-looper work, then measures and lays out the whole window at the
        // display size so that children and their positions exist for getChildAt and touch events.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.util.DisplayMetrics m = v.getResources().getDisplayMetrics();
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, m.widthPixels, m.heightPixels);
    }
}
