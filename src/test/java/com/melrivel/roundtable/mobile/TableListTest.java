package com.melrivel.roundtable.mobile;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.view.activity.TableListActivity;
import com.melrivel.roundtable.mobile.view.adapter.viewpageadapter.TableFragmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.HostState;

import static org.junit.Assert.assertEquals;

/** J3 browse the tables by group, from the app's start. */
public class TableListTest extends StandInTest {

    @Test
    public void showsTablesByGroupAndReloadsOnRefresh() {
        // Seating before login means the first load already shows this table as occupied by 4, as
        // the first 包厢 cell checked below.
        seat(201, 4);
        TableListActivity list = loginAs(WAITER, WAITER_PW);
        await("tables", () -> list.allTable.size() == 9);

        TabLayout tabs = list.findViewById(R.id.tab_table_status);
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("大厅", tabs.getTabAt(1).getText().toString());
        assertEquals("包厢", tabs.getTabAt(2).getText().toString());
        assertEquals(9, grid(list, 0).getCount());
        assertEquals(6, grid(list, 1).getCount());
        // A free table has an empty people text, so the three texts joined with spaces give "A1 空桌
        // " with a trailing space.
        assertEquals("A1 空桌 ", cell(list, 0, 0));
        assertEquals("牡丹厅 未支付 4人", cell(list, 2, 0));

        seat(101, 2);
        // The reload runs in the background, so the check waits until the first 大厅 cell shows A1
        // occupied by the 2 just seated.
        list.findViewById(R.id.iv_refresh).performClick();
        await("reload", () -> cell(list, 1, 0).equals("A1 未支付 2人"));
    }

    @Test
    public void aGroupTakesOnlyTheTablesItLists() throws Exception {
        loginAs(WAITER, WAITER_PW);
        // 包厢 also lists a table 1101, whose id text holds A1's 101.
        addToGroup("包厢", "1101");
        // A new activity is built so that its list loads after the group was changed.
        TableListActivity list = Robolectric.buildActivity(TableListActivity.class).setup().get();
        await("tables", () -> list.allTable.size() == 9);
        // Three cells, the same as the first test's 包厢 tab (9 in all minus 6 in the hall), so the
        // listed 1101 adds nothing and A1 stays out.
        assertEquals(3, grid(list, 2).getCount());
    }

    /** Opens an order on the host's table, as if another handset had. */
    private void seat(int tableId, int people) {
        HostState.Order o = new HostState.Order();
        // The order number is "B1" plus the table id, for example B1201, and it keys the orders
        // map, so seating one table twice replaces the first order.
        o.no = "B1" + tableId;
        o.table_id = tableId;
        o.people = people;
        // create_time is stored as text in local time, in the yyyy-MM-dd HH:mm:ss form.
        o.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        host.state.orders.put(o.no, o);
    }

    private static GridView grid(TableListActivity list, int page) {
        ViewPager pager = list.findViewById(R.id.vp_table);
        // The cast assumes that the page fragment's root view is the GridView itself.
        return (GridView) ((TableFragmentAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** A cell of a tab's grid as the user reads it: name, status, people. */
    private static String cell(TableListActivity list, int page, int i) {
        GridView grid = grid(list, page);
        // Passing a null convertView makes the adapter build a new cell rather than reuse the one
        // on screen.
        View v = grid.getAdapter().getView(i, null, grid);
        return text(v, R.id.tv_item_table_name) + " " + text(v, R.id.tv_item_table_status) + " " + text(v, R.id.tv_item_table_people);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
