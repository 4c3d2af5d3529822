package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.view.activity.EditOrderActivity;
import com.melrivel.roundtable.mobile.view.activity.ProductActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;
import com.melrivel.roundtable.mobile.view.widget.MyKeyboardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** J7-J11: ordering dishes from an open order, searching, barcodes, the cart and confirming. */
public class OrderingTest extends StandInTest {

    @Test
    public void picksDishesOfEachKindIntoTheCart() {
        ProductActivity product = openTable();
        ListView cates = product.findViewById(R.id.list_category), dishes = product.findViewById(R.id.list_product);
        TextView count = product.findViewById(R.id.tv_count), total = product.findViewById(R.id.tv_total_price);

        tap(cates, "饮品");
        layout(product);
        assertTrue(text(dishes.getChildAt(0)).contains("可乐"));

        tap(dishes, "鱼香肉丝");
        await("plain dish in the cart", () -> "1".equals(count.getText().toString()));
        assertEquals("¥32.0", total.getText().toString());

        tap(dishes, "可乐");
        EditOrderActivity edit = next(product, EditOrderActivity.class);
        clickText(edit.findViewById(R.id.recycler_style), "大瓶");
        MyKeyboardView keys = edit.findViewById(R.id.keyboard);
        keys.findViewWithTag("3").performClick();
        keys.findViewWithTag("confirm").performClick();

        tap(dishes, "水煮鱼");
        edit = next(product, EditOrderActivity.class);
        click(edit, R.id.tv_flavor);
        Dialog flavors = ShadowDialog.getLatestDialog();
        clickText(flavors.findViewById(R.id.rv_dialog_list), "中辣");
        clickText(flavors.findViewById(R.id.rv_dialog_list), "不要香菜");
        flavors.findViewById(R.id.btn_dialog_confirm).performClick();
        ((MyKeyboardView) edit.findViewById(R.id.keyboard)).findViewWithTag("confirm").performClick();

        tap(dishes, "双人套餐");
        Dialog combo = ShadowDialog.getLatestDialog();
        View groups = combo.findViewById(R.id.rv_dialog_list);
        for (String sub : new String[]{"宫保鸡丁", "鱼香肉丝", "米饭", "米饭"}) clickText(groups, sub);
        assertEquals("热菜任选一最多选1份", toast());
        combo.findViewById(R.id.btn_dialog_confirm).performClick();

        await("cart count", () -> "6".equals(count.getText().toString()));
        assertEquals("¥224.0", total.getText().toString());
        List<String> rows = new ArrayList<>();
        for (ShoppingCart c : new ShoppingCartDao().queryAll()) {
            String subs = "";
            if (c.isCombo()) {
                for (Package.Group g : c.getPackage().getGrplist())
                    for (Package.Group.SubPro s : g.prolist) if (s.num > 0) subs += " " + s.name + "x" + (int) s.num;
            }
            rows.add(c.getName() + "/" + c.getStyle_name() + "/" + c.flavors + "/" + c.getNum() + subs);
        }
        assertEquals("[鱼香肉丝/null/null/1.0, 可乐/大瓶/null/3.0, 水煮鱼/小份/中辣 不要香菜/1.0, 双人套餐/null/null/1.0 宫保鸡丁x1 米饭x2]", rows.toString());
    }

    /** Logs in, taps the empty table A1, opens an order for 2 people: the product screen it leads to. */
    private ProductActivity openTable() {
        TableListActivity list = loginAs(WAITER, WAITER_PW);
        AbsListView tables = list.findViewById(R.id.gv_table_list);
        await("tables", () -> tables.getAdapter() != null && tables.getAdapter().getCount() > 0);
        tap(tables, "A1");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_dialog_input)).setText("2");
        d.findViewById(R.id.btn_dialog_confirm).performClick();
        await("order opened", () -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        return next(list, ProductActivity.class);
    }

    /** Taps the row of the list whose texts contain name. */
    private static void tap(AbsListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no row " + name + " in " + text(list));
    }

    /** Clicks the nearest clickable holder of the shown text that starts with label. */
    private static void clickText(View root, String label) {
        layout(root);
        for (View v = find(root, label); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        fail("nothing to click for " + label + " in " + text(root));
    }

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
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    private static void layout(View v) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, 1080, 1920);
    }
}
