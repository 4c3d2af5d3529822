/*
 * Turns orders, pending orders, recharges, returned dishes, day totals and hand-over reports into
 * printer bytes and sends them to each matching configured printer. Each public method reads the
 * printer list from printerDao on the caller's thread, then submits one job to a single-thread
 * executor, so jobs run one at a time in submission order. Inside a job, each printer is filtered,
 * PrintDataMaker builds rows for it, CustomPrintFormat lays them out for the paper width, and
 * execute() advances that printer's order number and hands the bytes to a Bluetooth, network or
 * USB queue chosen by printer type. printHandOver skips execute() and feeds the queues directly.
 */
package com.melrivel.roundtable.mobile.hardware.printer;

import android.content.Context;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.HandOverReportResult;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.bean.PendingOrder;
import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.PrinterDao;
import com.melrivel.roundtable.mobile.hardware.printer.bt.BtPrintQueue;
import com.melrivel.roundtable.mobile.hardware.printer.net.NetPrintQueue;
import com.melrivel.roundtable.mobile.hardware.printer.usb.USBPrintQueue;
import com.melrivel.roundtable.mobile.hardware.printer.utils.CustomPrintData;
import com.melrivel.roundtable.mobile.net.http.result.RechargeResult;
import com.melrivel.roundtable.mobile.util.SettingManager;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A lazily created singleton; callers reach it through getInstance() because the constructor is
 * private.
 */
public class PrintManager {
    public static final int TYPE_DINNER = 0;
    public static final int TYPE_STATEMENT = 1;
    public static final int TYPE_DAY_STATEMENT = 2;
    public static final int TYPE_RETREAT_FOOD = 3;
    public static final int TYPE_PENDING = 4;
    private static PrintManager instance;
    /**
     * One worker thread serves every print job, so two jobs never build data or enqueue bytes at
     * the same time, and their output reaches each queue in the order the methods were called.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Set when the class loads and again by every getInstance(), so the DAO manager must be
     * usable before PrintManager is first touched.
     */
    public static PrinterDao printerDao = DaoManager.getInstance().getPrinterDao();

    private PrintManager() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that two first calls cannot create two instances, each with its own
     * executor.
     */
    public synchronized static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        // The printers of the current shop's database (the login screen empties DaoManager's cache).
        printerDao = DaoManager.getInstance().getPrinterDao();
        return instance;
    }

    /**
     * 【订单确认】
     * 未开启加菜打印且不是手动打印时不打印；非手动打印时只用自动打印的打印机
     */
    public void orderConfirm(Order order, boolean isManualPrint) {
        if (SettingManager.get().isPrintAddPro() || isManualPrint) {
            // The list is queried before the job is submitted, so the job prints to the printers
            // configured at call time even if settings change before it runs.
            final ArrayList<Printer> printers = printerDao.queryAll();
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    for (Printer printer : printers) {
                        // Manual printing uses every printer; automatic printing keeps only
                        // printers whose auto flag is set.
                        if (!isManualPrint && !printer.auto) {
                            continue;
                        }
                        PrintRecord record = new PrintRecord(printer);
                        record.title = ShopInfoUtils.get().getName() + PrintDataMaker.getTitle(order) + " #" + order.serial_no;
                        // The order carries this record's number before its rows are built;
                        // execute() then advances the printer's stored number.
                        order.tempPrintNo = record.orderNum;

                        List<String[]> data = new ArrayList<>();
                        // A printer whose notetype matches neither value keeps the empty list
                        // built above and is still passed to the formatter and sent.
                        if (printer.notetype.equals("前台")) {
                            data = PrintDataMaker.getDinnerForegroundPrintData(order, printer, false);
                        } else if (printer.notetype.equals("后厨")) {
                            data = PrintDataMaker.getDinnerBackgroundPrintData(order, printer);
                        }

                        byte[] fData;
                        // Only "80mm" selects the wide layout; "58mm" and any other value fall
                        // back to the 58 mm layout.
                        if (printer.spe.equals("80mm")) {
                            fData = CustomPrintFormat.getData80V2(data);
                        } else {
                            fData = CustomPrintFormat.getData58V2(data);
                        }
                        execute(printer, record, fData);
                    }
                }
            });

        }
    }

    /**
     * Called only from executor jobs. A null fData sends nothing and leaves the printer's number
     * unchanged. Only kitchen printers pass the record to their queue; other printers pass just
     * the bytes and the copy count. A type matching none of the three values sends nothing,
     * although its number has already been advanced.
     */
    private void execute(Printer printer, PrintRecord record, byte[] fData) {
        if (fData != null) {
            record.printer = printer;
            record.data = fData;

            //先更新打印机的单号，再加入打印队列
            printerDao.setOrderNumByPrinterId(printer.id + "");
            boolean isKitchenPrint = printer.notetype.equals("后厨");
            if (printer.type.equals("蓝牙打印机") || printer.type.equals("内置打印机")) {
                BtPrintQueue queue = BtPrintQueue.getQueue(App.getAppContext(), printer.address);
                if (isKitchenPrint) {
                    queue.add(fData, printer.count, record);
                } else {
                    queue.add(fData, printer.count);
                }
            } else if (printer.type.equals("网络打印机")) {
                // A port such as "9100" becomes 9100; a non-numeric port throws out of the job's
                // run(), so the printers after this one in the loop get nothing for that job.
                int port = Integer.parseInt(printer.port);
                NetPrintQueue queue = NetPrintQueue.getQueue(App.getAppContext(), printer.ip, port);
                if (isKitchenPrint) {
                    queue.add(fData, printer.count, record);
                } else {
                    queue.add(fData, printer.count);
                }
            } else if (printer.type.equals("USB打印机")) {
                USBPrintQueue queue = USBPrintQueue.getQueue(App.getAppContext(), printer.deviceName);
                if (isKitchenPrint) {
                    queue.add(fData, printer.count, record);
                } else {
                    queue.add(fData, printer.count);
                }

            }
        }
    }

    /**
     * 【前台单】
     * 用前台打印机打印；非手动打印时只用自动打印的打印机
     */
    public void orderPrint(Order order, boolean isManualPrint) {
        // Each printer here gets a new empty PrintRecord; execute() hands it to a queue only if
        // the printer's notetype is the kitchen value.
        final ArrayList<Printer> printers = printerDao.queryForegroundPrinter();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String[]> data = new ArrayList<>();
                for (Printer printer : printers) {
                    if (isManualPrint || printer.auto) {
                        // isManualPrint is passed on to the data maker here, while orderConfirm
                        // always passes false.
                        data = PrintDataMaker.getDinnerForegroundPrintData(order, printer, isManualPrint);
                    } else {
                        continue;
                    }

                    byte[] fData;
                    if (printer.spe.equals("80mm")) {
                        fData = CustomPrintFormat.getData80V2(data);
                    } else {
                        fData = CustomPrintFormat.getData58V2(data);
                    }
                    execute(printer, new PrintRecord(), fData);
                }
            }
        });
    }

    /**
     * 【结账单】
     * 未开启结账单打印且不是手动打印时不打印；非手动打印时还需开启自动打印
     */
    public void printStatement(Order order, boolean isManualPrint) {
        if (SettingManager.get().isPrintStatement() || isManualPrint) {
            final ArrayList<Printer> printers = printerDao.queryForegroundPrinter();
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<String[]> data = new ArrayList<>();
                    for (Printer printer : printers) {
                        // Automatic printing here depends on the global auto-print setting, not on
                        // each printer's auto flag, so with that setting off nothing prints unless
                        // the call is manual.
                        if (isManualPrint || SettingManager.get().isAutoPrint()) {
                            data = PrintDataMaker.getStatementPrintData(order, printer);
                        } else {
                            continue;
                        }
                        byte[] fData;
                        if (printer.spe.equals("80mm")) {
                            fData = CustomPrintFormat.getData80V2(data);
                        } else {
                            fData = CustomPrintFormat.getData58V2(data);
                        }
                        execute(printer, new PrintRecord(), fData);
                    }
                }
            });
        }

    }

    /**
     * 【预订单】
     * 非手动打印时只用自动打印的打印机；第三方订单只在允许的后厨打印机上打印
     */
    public void printPendingOrder(PendingOrder pendingOrder, boolean isManualPrint) {
        final ArrayList<Printer> printers = printerDao.queryAll();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (Printer printer : printers) {
                    if (!isManualPrint && !printer.auto) {
                        continue;
                    }
                    PrintRecord record = new PrintRecord(printer);
                    // Unlike the order title, this one has no shop name: it is the pending order's
                    // type followed by its daily serial number.
                    record.title = pendingOrder.type + " #" + pendingOrder.day_serial_num;
                    pendingOrder.tempPrintNo = record.orderNum;

                    List<String[]> data = null;
                    if (printer.notetype.equals("前台")) {
                        data = PrintDataMaker.getPendingForegroundPrintData(pendingOrder, printer, false);
                    } else if (printer.notetype.equals("后厨")) {
                        // Third-party pending orders reach a kitchen printer only if isPrintThird
                        // is set; front printers get them regardless.
                        if (pendingOrder.isThirdOrder() && !printer.isPrintThird)
                            continue;
                        data = PrintDataMaker.getPendingBackgroundPrintData(pendingOrder, printer);
                    }
                    byte[] fData;
                    if (printer.spe.equals("80mm")) {
                        fData = CustomPrintFormat.getData80V2(data);
                    } else {
                        fData = CustomPrintFormat.getData58V2(data);
                    }
                    execute(printer, record, fData);
                }
            }
        });
    }

    /**
     * 【充值】
     * 非手动打印时只用自动打印的打印机
     */
    public void printRecharge(final RechargeResult recharge, boolean isManualPrint) {
        final ArrayList<Printer> printers = printerDao.queryAll();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String[]> data = new ArrayList<>();
                for (Printer printer : printers) {
                    if (isManualPrint || printer.auto) {
                        data = PrintDataMaker.getRechargeData(recharge, printer);
                    } else {
                        continue;
                    }
                    byte[] fData;
                    if (printer.spe.equals("80mm")) {
                        fData = CustomPrintFormat.getData80V2(data);
                    } else {
                        fData = CustomPrintFormat.getData58V2(data);
                    }
                    execute(printer, new PrintRecord(), fData);
                }
            }
        });
    }

    /**
     * 【退菜】
     * 开启退菜单打印后，用允许打印退菜单的打印机打印
     */
    public void retreatPro(final Order order, final String reason) {
        // Checked on the caller's thread, so with refund printing off no job is submitted. There
        // is no manual or auto check, and each printer with isPrintRetreat set gets a copy.
        if (!SettingManager.get().isPrintRetreat()) {
            return;
        }
        final ArrayList<Printer> printers = printerDao.queryAll();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String[]> data = new ArrayList<>();
                for (Printer printer : printers) {
                    if (!printer.isPrintRetreat) continue;
                    PrintRecord record = new PrintRecord(printer);
                    record.title = ShopInfoUtils.get().getName() + PrintDataMaker.getTitle(order) + " #" + order.serial_no;
                    order.tempPrintNo = record.orderNum;
                    data = PrintDataMaker.getRetreatProData(order, printer, reason);
                    byte[] fData;
                    if (printer.spe.equals("80mm")) {
                        fData = CustomPrintFormat.getData80V2(data);
                    } else {
                        fData = CustomPrintFormat.getData58V2(data);
                    }
                    execute(printer, record, fData);
                }
            }
        });
    }

    /**
     * Sends the day's payment totals to every foreground printer with no auto or setting check,
     * and with an empty record.
     */
    public void printDayStatement(final ArrayList<PayMethod> payMethods, final float totalPrice, final String time) {
        final ArrayList<Printer> printers = printerDao.queryForegroundPrinter();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String[]> data = new ArrayList<>();
                for (Printer printer : printers) {
                    data = PrintDataMaker.getDayStatementPrintData(payMethods, totalPrice, time, printer);
                    byte[] fData;
                    if (printer.spe.equals("80mm")) {
                        fData = CustomPrintFormat.getData80V2(data);
                    } else {
                        fData = CustomPrintFormat.getData58V2(data);
                    }
                    execute(printer, new PrintRecord(), fData);
                }
            }
        });

    }

    public void printHandOver(final Context context, final HandOverReportResult result, boolean isManualPrint) {
        try {
            // Unlike the other methods, a null or empty list returns here before any job is
            // submitted.
            final List<Printer> printers = printerDao.queryAll();
            if (printers == null || printers.size() <= 0)
                return;
            // The try covers only the query and the submission; an exception inside run(), such as
            // a bad port, is not caught here.
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Printer printer : printers) {
                        if (isManualPrint || printer.auto) {
                            byte[] data = null;
                            // The width test runs the other way from the other methods: only
                            // "58mm" selects the narrow layout and any other value gets the 80 mm
                            // one. So a printer with spe "76mm" gets 58 mm output elsewhere but 80
                            // mm here.
                            if (printer.spe.equals("58mm")) {
                                data = CustomPrintData.getData58(result.print_data);
                            } else {
                                data = CustomPrintData.getData80(result.print_data);
                            }
                            // These bytes go straight to the queues with no record and without
                            // advancing the printer's order number, and they use the passed
                            // context rather than the application context.
                            if (data != null) {
                                if (printer.type.equals("网络打印机")) {
                                    int port = Integer.parseInt(printer.port);
                                    NetPrintQueue.getQueue(context, printer.ip, port).add(data, printer.count);
                                } else if (printer.type.equals("内置打印机") || printer.type.equals("蓝牙打印机")) {
                                    BtPrintQueue.getQueue(context, printer.address).add(data, printer.count);
                                } else if (printer.type.equals("USB打印机")) {
                                    USBPrintQueue.getQueue(context, printer.deviceName).add(data, printer.count);
                                }
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
