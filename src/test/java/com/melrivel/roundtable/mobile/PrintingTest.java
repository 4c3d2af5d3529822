package com.melrivel.roundtable.mobile;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.PendingOrder;
import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.PrinterDao;
import com.melrivel.roundtable.mobile.hardware.printer.PrintManager;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetailResult;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.view.activity.PrinterSettingActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 printer settings and J25 tickets: a network printer (the printer stand-in) and the built-in Bluetooth one. */
public class PrintingTest extends StandInTest {
    private static final String CUT = "\u001dVB\u0000";

    @Test
    public void networkPrinterIsAddedPrintsTicketsAndIsDeleted() throws Exception {
        PrinterSettingActivity settings = openPrinterSettings();
        addPrinter(settings, R.id.rb_spe_58, R.id.rb_notetype_background);
        TextView info = row(settings, "127.0.0.1:9100").findViewById(R.id.tv_printer_info);
        assertTrue(info.getText().toString(), info.getText().toString().matches("(?s)厨房.*58mm.*后厨"));
        row(settings, "127.0.0.1:9100").findViewById(R.id.btn_test_print).performClick();
        await("test page", () -> out().contains("打印测试") && toast().equals("测试页已发送到打印机"));

        // The kitchen ticket of a confirmed order, made as ConfirmOrderActivity makes it.
        OrderDetailResult confirmed = confirmTwoDishes();
        Order kitchen = confirmed.order.copy();
        kitchen.prolist.clear();
        for (OrderPro p : confirmed.addedPros) p.status = "未下厨";
        kitchen.prolist.addAll(confirmed.addedPros);
        Files.write(printerOut.toPath(), new byte[0]);
        PrintManager.getInstance().orderConfirm(kitchen, false);
        await("kitchen ticket", () -> statuses().equals(Arrays.asList("成功")) && out().endsWith(CUT));
        String ticket = out();
        assertTrue(ticket, ticket.matches("(?s).*宫保鸡丁 +x2.*米饭 +x3.*"));
        assertTrue(ticket.contains(dashes(32)) && !ticket.contains(dashes(33)));

        printer.stop();
        PrintManager.getInstance().orderConfirm(kitchen, false);
        await("failure record", () -> statuses().equals(Arrays.asList("成功", "失败")));

        row(settings, "127.0.0.1:9100").findViewById(R.id.btn_delete_printer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(row(settings, "127.0.0.1:9100"));
        assertEquals(0, statuses().size());

        // An 80mm front-desk printer on the same address prints the order with prices, as 打印 on
        // the order detail does; front-desk tickets keep no record.
        printer = StandIns.startPrinter(9100, printerOut);
        Files.write(printerOut.toPath(), new byte[0]);
        addPrinter(settings, R.id.rb_spe_80, R.id.rb_notetype_foreground);
        PrintManager.getInstance().orderPrint(confirmed.order, true);
        await("front-desk ticket", () -> out().endsWith(CUT));
        ticket = out();
        assertTrue(ticket, ticket.matches("(?s).*宫保鸡丁 +38 +x2 +76\n\\S*米饭 +2 +x3 +6\n.*合计： +82 .*"));
        // Each dish row starts with its font size command (GS ! n).
        assertEquals(48, line(ticket, "米饭").replaceFirst("\u001d!.", "").getBytes("GBK").length);
        assertTrue(ticket.contains(dashes(48)) && !ticket.contains(dashes(49)));
        assertEquals(0, statuses().size());
    }

    @Test
    public void builtInBluetoothPrinterGetsItsTestPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Printer.INNER_PRINT_ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        PipedInputStream in = new PipedInputStream(1 << 16);
        shadowOf(socket).setOutputStream(new PipedOutputStream(in));
        ByteArrayOutputStream got = new ByteArrayOutputStream();

        PrinterSettingActivity settings = openPrinterSettings();
        row(settings, "00:11:22:33:44:55").findViewById(R.id.btn_test_print).performClick();
        await("Bluetooth bytes", () -> {
            try {
                byte[] b = new byte[in.available()];
                got.write(b, 0, in.read(b, 0, b.length));
                return got.toString("GBK").endsWith(CUT);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(got.toString("GBK").contains("打印测试"));
        // The queue lets go of the connection 2 s after writing.
        await("Bluetooth connection released", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return !socket.isConnected();
        });
    }

    @Test
    public void kitchenPrinterPrintsOnlyItsAssignedDishes() throws Exception {
        PrinterSettingActivity settings = openPrinterSettings();
        addPrinter(settings, R.id.rb_spe_58, R.id.rb_notetype_background);
        PrinterDao dao = DaoManager.getInstance().getPrinterDao();
        for (Printer p : dao.queryAll()) {
            if (!"网络打印机".equals(p.type)) continue;
            // Assigned 11001 and 米饭 (3001), but not 宫保鸡丁 (1001).
            p.all = false;
            p.pro_ids = p.ids = "11001,3001";
            dao.update(p, 1);
        }
        OrderDetailResult confirmed = confirmTwoDishes();
        Order kitchen = confirmed.order.copy();
        kitchen.prolist.clear();
        for (OrderPro p : confirmed.addedPros) p.status = "未下厨";
        kitchen.prolist.addAll(confirmed.addedPros);
        PrintManager.getInstance().orderConfirm(kitchen, false);
        await("kitchen ticket", () -> out().endsWith(CUT));
        assertTrue(out(), out().contains("米饭") && !out().contains("宫保鸡丁"));

        // A delivery order's kitchen ticket is filtered the same way.
        Files.write(printerOut.toPath(), new byte[0]);
        PendingOrder delivery = new PendingOrder();
        delivery.type = "外送";
        delivery.price = "2";
        for (String id : new String[]{"1001", "3001"}) {
            PendingOrder.ProductList pro = new PendingOrder.ProductList();
            pro.product_id = id;
            pro.product_name = id.equals("1001") ? "宫保鸡丁" : "米饭";
            pro.price = pro.num = "1";
            delivery.product_list.add(pro);
        }
        PrintManager.getInstance().printPendingOrder(delivery, true);
        await("delivery ticket", () -> out().endsWith(CUT));
        assertTrue(out(), out().contains("米饭") && !out().contains("宫保鸡丁"));
    }

    private PrinterSettingActivity openPrinterSettings() {
        TableListActivity tables = loginAs(BOSS, BOSS_PW);
        click(tables, R.id.tv_print_setting);
        return next(tables, PrinterSettingActivity.class);
    }

    private static void addPrinter(PrinterSettingActivity a, int spe, int noteType) {
        type(a, R.id.et_printer_name, "厨房");
        type(a, R.id.et_printer_ip, "127.0.0.1");
        type(a, R.id.et_printer_port, "9100");
        click(a, spe);
        click(a, noteType);
        click(a, R.id.btn_add_printer);
    }

    /** The listed printer row whose text holds what, after the list is laid out; null when none. */
    private static View row(PrinterSettingActivity a, String what) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.lv_printer);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView info = list.getChildAt(i).findViewById(R.id.tv_printer_info);
            if (info.getText().toString().contains(what)) return list.getChildAt(i);
        }
        return null;
    }

    /** The save status of every stored print record. */
    private static List<String> statuses() {
        List<String> s = new ArrayList<>();
        for (PrintRecord r : DaoManager.getInstance().getPrintRecordDao().queryAll()) s.add(r.savestatus);
        return s;
    }

    /** Opens table A1 and sends 宫保鸡丁 x2 and 米饭 x3 to the host, as the app's order screens do. */
    private static OrderDetailResult confirmTwoDishes() throws Exception {
        Order order = HttpManager.getLocalApi().createOrder(ParamsMaker.getInstance().make("table_id", "101")
                .add("people_num", 2)).execute().body().order;
        OrderPro chicken = new OrderPro(), rice = new OrderPro();
        chicken.proid = 1001;
        chicken.num = 2;
        rice.proid = 3001;
        rice.num = 3;
        return HttpManager.getLocalApi().orderConfirm(ParamsMaker.getInstance().make("order_no", order.no)
                .add("auto_cook", true).add("pro_data", Arrays.asList(chicken, rice))).execute().body();
    }

    private String out() {
        try {
            return printed();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String line(String ticket, String containing) {
        for (String l : ticket.split("\n")) if (l.contains(containing)) return l;
        return "";
    }

    private static String dashes(int n) {
        return new String(new char[n]).replace('\0', '-');
    }
}
