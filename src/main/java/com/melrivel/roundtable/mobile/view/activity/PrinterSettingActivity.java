/*
 * Lets staff toggle print options, add a network printer, and test or delete saved printers.
 * Printers are stored through PrinterDao, and the list is reloaded from it after every add and
 * every delete. A test print is built and sent on a worker thread, which reports back through
 * EventBus so that onEventMainThread can show the outcome on the UI thread. Each switch change is
 * written to SettingManager as it happens.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.PrinterDao;
import com.melrivel.roundtable.mobile.event.PrinterTestEvent;
import com.melrivel.roundtable.mobile.hardware.printer.CustomPrintFormat;
import com.melrivel.roundtable.mobile.hardware.printer.PrintData;
import com.melrivel.roundtable.mobile.hardware.printer.bt.BtPrintQueue;
import com.melrivel.roundtable.mobile.hardware.printer.net.NetPrintQueue;
import com.melrivel.roundtable.mobile.hardware.printer.usb.USBPrintQueue;
import com.melrivel.roundtable.mobile.util.DateUtil;
import com.melrivel.roundtable.mobile.util.SettingManager;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 打印机设置: the print switches of SettingManager, adding a network printer, and the list of
 * printers, each with a test print and delete.
 */
public class PrinterSettingActivity extends BaseActivity {
    private PrinterDao printerDao;
    private EditText etName;
    private EditText etIp;
    private EditText etPort;
    private RadioButton rbSpe80;
    private RadioButton rbBackground;
    private ArrayAdapter<Printer> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_setting);
        // Registration lets onEventMainThread receive the PrinterTestEvent posted by testPrint.
        EventBus.getDefault().register(this);
        printerDao = DaoManager.getInstance().getPrinterDao();

        etName = findViewById(R.id.et_printer_name);
        etIp = findViewById(R.id.et_printer_ip);
        etPort = findViewById(R.id.et_printer_port);
        rbSpe80 = findViewById(R.id.rb_spe_80);
        rbBackground = findViewById(R.id.rb_notetype_background);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_add_printer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPrinter();
            }
        });
        initSwitches();

        adapter = new ArrayAdapter<Printer>(this, R.layout.item_printer_setting, R.id.tv_printer_info) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Rows are recycled, so the click listeners are set again on every bind to capture
                // the printer now at this position.
                final Printer printer = getItem(position);
                ((TextView) view.findViewById(R.id.tv_printer_info)).setText(describe(printer));
                view.findViewById(R.id.btn_test_print).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        testPrint(printer);
                    }
                });
                view.findViewById(R.id.btn_delete_printer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(printer);
                    }
                });
                return view;
            }
        };
        ListView lvPrinter = findViewById(R.id.lv_printer);
        lvPrinter.setEmptyView(findViewById(R.id.tv_printer_empty));
        lvPrinter.setAdapter(adapter);
        refreshList();
    }

    /**
     * Each switch shows its stored value before its listener is attached.
     */
    private void initSwitches() {
        final SettingManager sm = SettingManager.get();
        CheckBox cbAuto = findViewById(R.id.cb_auto_print);
        CheckBox cbAddPro = findViewById(R.id.cb_print_add_pro);
        CheckBox cbRetreat = findViewById(R.id.cb_print_retreat);
        CheckBox cbStatement = findViewById(R.id.cb_print_statement);
        cbAuto.setChecked(sm.isAutoPrint());
        cbAddPro.setChecked(sm.isPrintAddPro());
        cbRetreat.setChecked(sm.isPrintRetreat());
        cbStatement.setChecked(sm.isPrintStatement());
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                switch (button.getId()) {
                    case R.id.cb_auto_print:
                        sm.setAutoPrint(isChecked);
                        break;
                    case R.id.cb_print_add_pro:
                        sm.setPrintAddPro(isChecked);
                        break;
                    case R.id.cb_print_retreat:
                        sm.setPrintRetreat(isChecked);
                        break;
                    case R.id.cb_print_statement:
                        sm.setPrintStatement(isChecked);
                        break;
                }
            }
        };
        // Attaching the listener after the setChecked calls keeps those initial calls from writing
        // the same values back to SettingManager.
        cbAuto.setOnCheckedChangeListener(listener);
        cbAddPro.setOnCheckedChangeListener(listener);
        cbRetreat.setOnCheckedChangeListener(listener);
        cbStatement.setOnCheckedChangeListener(listener);
    }

    private void refreshList() {
        // The adapter is emptied and refilled, so the rows always match what the DAO returns.
        adapter.clear();
        adapter.addAll(printerDao.queryAll());
    }

    private static String describe(Printer p) {
        // Network printers show "ip:port", USB printers show their device name, and any other type
        // shows its address.
        String where = Printer.PRINT_NETWORK.equals(p.type) ? p.ip + ":" + p.port
                : Printer.PRINT_USB.equals(p.type) ? p.deviceName : p.address;
        return p.name + "\n" + p.type + "  " + where + "\n" + p.spe + "  " + p.notetype;
    }

    private void addPrinter() {
        String name = etName.getText().toString().trim();
        String ip = etIp.getText().toString().trim();
        String port = etPort.getText().toString().trim();
        // Anything that is not a dotted IPv4-style address is rejected before the port is looked
        // at.
        if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
            toast("请输入正确的IP地址");
            return;
        }
        // isDigitsOnly is true for "", hence the length check; at most five digits keeps parseInt
        // from overflowing. For example, "70000" parses and is then rejected by the range check,
        // while "123456" becomes 0.
        int portNum = TextUtils.isDigitsOnly(port) && port.length() > 0 && port.length() < 6 ? Integer.parseInt(port) : 0;
        if (portNum < 1 || portNum > 65535) {
            toast("请输入正确的端口");
            return;
        }
        // Network jobs are queued by IP, so two printers on one IP would overwrite each other's jobs.
        for (Printer p : printerDao.queryAll()) {
            if (Printer.PRINT_NETWORK.equals(p.type) && ip.equals(p.ip)) {
                toast("该IP的打印机已添加");
                return;
            }
        }
        // Starts from the network defaults; the name is replaced only when one was typed.
        Printer printer = Printer.getDefaultPrint(Printer.PRINT_NETWORK);
        if (!TextUtils.isEmpty(name)) printer.name = name;
        printer.ip = ip;
        printer.port = String.valueOf(portNum);
        printer.spe = rbSpe80.isChecked() ? Printer.SPE_80 : Printer.SPE_58;
        printer.notetype = rbBackground.isChecked() ? Printer.NOTETYPE_BACKGROUND : Printer.NOTETYPE_FOREGROUND;
        try {
            printerDao.add(printer);
        } catch (Exception e) {
            e.printStackTrace();
            toast("添加失败");
            return;
        }
        // Only the name and IP fields are cleared, so the port stays filled for the next entry.
        etName.setText("");
        etIp.setText("");
        toast("已添加" + printer.name);
        refreshList();
    }

    private void confirmDelete(final Printer printer) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除打印机" + printer.name + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion happens only after the user confirms; the "取消" button has no
                        // listener and just closes the dialog.
                        printerDao.deleteById(printer.id);
                        refreshList();
                    }
                })
                .show();
    }

    /**
     * Formats a test page for the printer's paper and queues it like a ticket. A network printer
     * is first reached once with a plain socket, so a wrong address is reported here; the result
     * comes back as a PrinterTestEvent (null for printers that are not checked).
     */
    private void testPrint(final Printer printer) {
        toast("正在发送测试页..");
        // This runs off the UI thread because the socket connect can block for up to 3000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrintData data = new PrintData();
                data.printTitle("打印测试");
                data.print("打印机：" + printer.name);
                data.print("纸宽：" + printer.spe + "  单据：" + printer.notetype);
                data.printLine();
                data.print("时间：" + DateUtil.getCurSimpleDate());
                data.print("打印机工作正常");
                data.setNotEmpty();
                // Any paper width other than SPE_80 is formatted for 58 mm.
                byte[] bytes = Printer.SPE_80.equals(printer.spe)
                        ? CustomPrintFormat.getData80V2(data.getPrintData())
                        : CustomPrintFormat.getData58V2(data.getPrintData());
                // This stays null for USB and Bluetooth printers, since only network printers are
                // probed before queueing.
                Boolean success = null;
                if (Printer.PRINT_NETWORK.equals(printer.type)) {
                    try {
                        // A port that does not parse, an unreachable address or a connect timeout
                        // all end in the catch with success = false.
                        int port = Integer.parseInt(printer.port);
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(printer.ip, port), 3000);
                        // The probe socket is closed right away; it only checks that the address
                        // is reachable before the job is queued.
                        socket.close();
                        NetPrintQueue.getQueue(App.getAppContext(), printer.ip, port).add(bytes, 1);
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                } else if (Printer.PRINT_USB.equals(printer.type)) {
                    USBPrintQueue.getQueue(App.getAppContext(), printer.deviceName).add(bytes, 1);
                } else {
                    BtPrintQueue.getQueue(App.getAppContext(), printer.address).add(bytes, 1);
                }
                // The event is posted from this worker thread; EventBus delivers it to
                // onEventMainThread on the UI thread.
                EventBus.getDefault().post(new PrinterTestEvent(success));
            }
        }).start();
    }

    public void onEventMainThread(PrinterTestEvent event) {
        // A null result means the page was queued without a reachability check.
        if (event.success == null) {
            toast("测试页已发送");
        } else if (event.success) {
            toast("测试页已发送到打印机");
        } else {
            toast("连接打印机失败，请检查IP和端口");
        }
    }
}
