/*
 * Builds the print content for a restaurant app's tickets: front-counter order tickets, kitchen
 * tickets, return tickets, member recharge receipts, day statements, checkout receipts, delivery
 * tickets, and notices for table changes and call-ups. Each ticket builder fills a new PrintData
 * section by section, switching font size or line height before each part, marks it non-empty once
 * there is something worth printing, and returns its getPrintData() list. Printer settings choose
 * what is printed and how: flags such as isPrintOrder, isPrintBothDish and isPlayBuzzer, font
 * sizes, and the all/pro_ids product filtering that the private filterByProId helpers apply in
 * place to a product list. Shop and staff names come from ShopInfoUtils, and ticket options come
 * from SettingManager's TicketConfig.
 */
package com.melrivel.roundtable.mobile.hardware.printer;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.Member;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.bean.PendingOrder;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.bean.Staff;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.setting.TicketConfig;
import com.melrivel.roundtable.mobile.db.task.TableOpTask;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;
import com.melrivel.roundtable.mobile.net.http.result.RechargeResult;
import com.melrivel.roundtable.mobile.util.DateUtil;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.SettingManager;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static. The only shared state is the format field, which formatPrice and the
 * delivery ticket total use.
 */
public class PrintDataMaker {
    /**
     * Always prints two decimals with at least one integer digit. For example, 12.5 becomes
     * "12.50" and 0.5 becomes "0.50".
     */
    static DecimalFormat format = new DecimalFormat("##0.00");

    /**
     * 点菜联打印数据
     *
     * @param isPrintNow 是否为出单联打印
     */
    public static List<String[]> getDinnerForegroundPrintData(Order order, Printer printer, boolean isPrintNow) {
        // Returns null, not an empty list, when the printer is not set to print order tickets, so
        // callers must handle null.
        if (!printer.isPrintOrder)
            return null;
        TicketConfig ticketConfig = SettingManager.get().getTicketConfig();
        boolean print_qrcode = ticketConfig.print_qrcode;
        boolean show_pro_price = ticketConfig.show_pro_price;

        ArrayList<OrderPro> prosExceptCanceled = order.getProsExceptCanceled();
        PrintData data = new PrintData();
        // total sums the list price (getTotalPrice) for 合计. real sums the charged price
        // (getRealPrice) for 应收, and the table fee is added to it later.
        float total = 0;
        float real = 0;
        // Uses line height 15 for the title and 0 for the body, then sets 30 just before
        // returning.
        data.setLineHeight(15);
        String shopName = ShopInfoUtils.get().getName();
        // A print-now ticket shows only the shop name. Otherwise the title gains (加菜单) or (点菜单)
        // from getTitle.
        data.printTitle(shopName + (isPrintNow ? "" : getTitle(order)));
        data.setLineHeight(0);
        data.print("桌位:", false);
        data.setFontSize(PrintData.FONT_SIZE_MAX);
        data.print(order.table_name, false);
        data.setFontSize(PrintData.FONT_SIZE_MIN);
        data.print("(" + order.people + "人)");
        data.print("订单序号：No." + order.serial_no);
        data.setFontSize(PrintData.FONT_SIZE_MID);
        data.printLine();

        data.setFontSize(PrintData.FONT_SIZE_MIN);
        // The header columns must match the rows printed in the loop: four columns with a subtotal
        // when prices are shown, three otherwise.
        if (show_pro_price)
            data.print4Str("品名", "单价", "数量", "小计");
        else
            data.print3Str("品名", "单价", "数量");
        data.setFontSize(printer.sizeStr);

        for (OrderPro pro : prosExceptCanceled) {
            // Lines not yet sent to the kitchen are always printed. Cooked lines are printed only
            // on a print-now (出单联) ticket. Canceled lines were already dropped by
            // getProsExceptCanceled.
            if (pro.isUnCooked() || (isPrintNow && pro.isCooked())) {
                // Records that at least one dish line was printed. The empty check near the end
                // relies on this.
                data.setNotEmpty();
                total += pro.getTotalPrice(); //合计
                real += pro.getRealPrice(); //应收
                if (show_pro_price)
                    data.print4Str(pro.getName(), subZeros(pro.getSingleRealPrice()), "x" + subZeros(pro.num), subZeros(pro.getRealPrice()));
                else
                    data.print3Str(pro.getName(), subZeros(pro.getSingleRealPrice()), "x" + subZeros(pro.num));

                // Each tag ends with "、" and the substring below drops the last one. A line with
                // 8折 and a member price prints "(8折、会员价）". On a gift line, the assignment of "赠送、"
                // replaces any earlier tags.
                String optionText = ""; //打印折扣信息
                if (pro.discounted())
                    optionText = (pro.discount + "折、");
                if (pro.useVipPrice())
                    optionText += "会员价、";
                if (pro.isGift())
                    optionText = "赠送、";
                if (!TextUtils.isEmpty(optionText))
                    data.print(0, "(" + optionText.substring(0, optionText.length() - 1) + "）");

                // Combo lines list each sub item with a quantity above zero, indented with " -"
                // and followed by its quantity and unit.
                if (pro.isCombo()) {
                    for (Package.Group group : pro.getPackage().getGrplist()) {
                        for (Package.Group.SubPro subPro : group.prolist) {
                            if (subPro.num > 0)
                                data.print2Str(" -" + subPro.name, subZeros(subPro.num) + subPro.unit_name);
                        }
                    }
                }
                if (!TextUtils.isEmpty(pro.remark)) {
                    data.print(0, "(备注：" + pro.remark + "）");
                }
                if (!TextUtils.isEmpty(pro.getFlavorNames())) {
                    data.print(0, "(口味：" + pro.getFlavorNames() + "）");
                }
            }
        }
        // Totals appear only when prices are shown.
        if (show_pro_price) {
            data.printLine();
            data.setFontSize(PrintData.FONT_SIZE_MIN);
            data.print2Str("合计：", DecimalUtil.trim2Str(total));
            float table_price = order.table_price;
            // The table fee is added to real after 合计 has been printed, so 合计 never includes it.
            real += table_price;

            // 桌费 and 应收 are printed on a print-now ticket, or when discounts keep the charged
            // amount below the list total even after the fee. With total 100, real 80 and a fee of
            // 10, real becomes 90 and both lines print. With no discount and a fee of 10, real
            // becomes 110 and they are skipped.
            if (isPrintNow || total > real) {
                if (table_price > 0) {
                    data.print2Str("桌费：", subZeros(order.table_price));
                }
                data.print2Str("应收：", subZeros(real));
            }
        }
        data.printLine();

        if (!TextUtils.isEmpty(order.remark)) {
            data.print("备注：" + order.remark);
        }
        if (order.staff != null) {
            data.print("销售员：" + order.staff.name);
        }
        // The cashier name is looked up from staff_id in the shop's staff. The line is omitted
        // when no staff member matches.
        if (!TextUtils.isEmpty(order.staff_id)) {
            Staff staff = ShopInfoUtils.get().getStaffById(order.staff_id);
            if (staff != null)
                data.print("收银员：" + staff.name);
        }
        data.print("订单号：" + order.no);
        data.print("开单时间：" + order.create_time);
        // A print-now ticket labels the current time as the print time. Otherwise it is labelled
        // as the time sent to the kitchen.
        data.print((isPrintNow ? "打印时间：" : "下厨时间：") + DateUtil.getCurSimpleDate());
        // The QR code and its caption print only when the order has a URL and the print_qrcode
        // option is on.
        if (!TextUtils.isEmpty(order.order_url) && print_qrcode) {
            data.printBitmap(order.order_url);
            data.printTitle("扫一扫，查看订单", PrintData.FONT_SIZE_MIN);
        }
        // A print-now request that found no dish lines posts a message event, but the data is
        // still returned to the caller.
        if (isPrintNow && data.empty) {
            EventBus.getDefault().post(new PrintMsgEvent("暂无菜品需要打印"));
        }
        data.setLineHeight(30);
        return data.getPrintData();
    }

    /**
     * 出厨单
     */
    public static List<String[]> getDinnerBackgroundPrintData(Order order, Printer printer) {
        // Only lines not yet cooked go to the kitchen ticket.
        ArrayList<OrderPro> prosNeedPrint = order.getUncookedPros();
        // When the printer is not set to all and has a product id list, the list from
        // getUncookedPros is filtered in place. Otherwise every uncooked line is printed.
        if (!printer.all && !TextUtils.isEmpty(printer.pro_ids)) {
            filterByProId(printer.pro_ids, prosNeedPrint);
        }

        PrintData data = new PrintData();

        // With isPrintBothDish, one slip holds the header, all dishes and one footer. Otherwise
        // each dish gets its own header and footer, and the paper is cut between dishes. For
        // example, 3 dishes give 3 slips and 2 cuts.
        boolean isPrintBothDish = printer.isPrintBothDish;
        // The buzzer command is added before any text, so it comes first in the returned data.
        if (printer.isPlayBuzzer) {
            data.playBuzz(printer.id);
        }

        // If no dish passes the filter, this mode still prints a header and footer, but only the
        // body sets non-empty, so the data stays marked empty.
        if (isPrintBothDish) {
            printBackgroundDataHeader(order, printer, data);
        }

        for (int i = 0; i < prosNeedPrint.size(); i++) {
            OrderPro pro = prosNeedPrint.get(i);
            if (!isPrintBothDish) {
                printBackgroundDataHeader(order, printer, data);
            }

            printBackgroundDataBody(data, pro);

            if (!isPrintBothDish) {
                printBackgroundDataFoot(order, printer, data);
                // No cut is added after the last dish.
                if (i != prosNeedPrint.size() - 1)
                    data.paperCut();
            }
        }

        if (isPrintBothDish) {
            printBackgroundDataFoot(order, printer, data);
        }

        return data.getPrintData();
    }

    /**
     * Marks the data non-empty. It prints the quantity as pro.num joined to the unit, without the
     * zero trimming used on the front ticket.
     */
    private static void printBackgroundDataBody(PrintData data, OrderPro pro) {
        data.setNotEmpty();
        data.print2Str(pro.getNameForPrint(), "x" + pro.num + pro.unit_name);
        if (pro.isCombo()) {
            for (Package.Group group : pro.getPackage().getGrplist()) {
                for (Package.Group.SubPro subPro : group.prolist) {
                    if (subPro.num > 0)
                        data.print2Str(" -" + subPro.name, subPro.num + subPro.unit_name);
                }
            }
        }
        if (!TextUtils.isEmpty(pro.remark)) {
            data.print(0, "(备注：" + pro.remark + "）");
        }
        if (!TextUtils.isEmpty(pro.getFlavorNames())) {
            data.print(0, "(口味：" + pro.getFlavorNames() + "）");
        }
    }

    /**
     * Prints the footer in the smallest font, then restores printer.size so the next dish or slip
     * starts at the printer's own size.
     */
    private static void printBackgroundDataFoot(Order order, Printer printer, PrintData data) {
        data.printLine();
        data.setFontSize(PrintData.FONT_SIZE_MIN);
        if (!TextUtils.isEmpty(order.remark)) {
            data.print("整单备注：" + order.remark);
        }
        if (order.staff != null) {
            data.print("销售员：" + order.staff.name);
        }
        data.print("订单号：" + order.no);
        data.print("开单时间：" + order.create_time);
        data.setFontSize(printer.size);
    }

    /**
     * Prints the title at font 1 with the add-on or first-order mark, the serial number and a
     * wait-for-call tag if set. It then prints the table and print-number row at font 8, and ends
     * at printer.size.
     */
    private static void printBackgroundDataHeader(Order order, Printer printer, PrintData data) {
        data.setFontSize(1);
        data.printTitle(getTitle(order) + order.serial_no + (order.isWaitCall ? "(等叫单)" : ""));
        data.setFontSize(8);
        data.print2Str("桌位号:" + order.table_name, "打印序号：" + order.tempPrintNo);
        data.setFontSize(printer.size);
        data.printLine();
    }

    /**
     * 退菜单
     *
     * @param reason 退菜原因
     */
    public static List<String[]> getRetreatProData(Order order, Printer printer, String reason) {
        // Copies retreatPros so that filtering below never changes the order's own list.
        ArrayList<OrderPro> prosNeedPrint = new ArrayList<OrderPro>(order.retreatPros);
        // Only printers of type 后厨 with a product id list are filtered. Other printers get every
        // returned line.
        if (printer.notetype.equals("后厨") && !printer.all && !TextUtils.isEmpty(printer.pro_ids)) {
            filterByProId(printer.pro_ids, prosNeedPrint);
        }
        PrintData data = new PrintData();
        data.printTitle("退菜单" + " #" + order.serial_no);
        data.setFontSize(8);
        // The reason line is printed only when a reason is given.
        if (!TextUtils.isEmpty(reason)) {
            data.print("退菜原因：", false);
            data.print(1, reason);
        }
        data.print("桌位：", false);
        data.setFontSize(1);
        data.print(order.table_name, false);
        data.print(8, "(" + order.people + "人)");
        data.printLine();

        data.setFontSize(printer.size);
        for (OrderPro pro : prosNeedPrint) {
            // Uncooked returned lines print nothing and do not set non-empty. If none are cooked,
            // the data stays empty even though the header was written.
            if (pro.isCooked()) { //仅打印已下厨的菜
                // Each cooked line shows its name tagged (退) and the returned quantity as "- n"
                // plus the unit.
                data.print2Str(pro.getNameForPrint() + "(退)", "- " + pro.retreatNumber + pro.unit_name);
                data.setNotEmpty();
            }
        }
        data.setFontSize(PrintData.FONT_SIZE_MIN);
        data.printLine();
        data.print("订单号：" + order.no);
        data.print("退菜时间：" + DateUtil.getCurSimpleDate());
        return data.getPrintData();
    }


    /**
     * 会员充值
     */
    public static List<String[]> getRechargeData(RechargeResult result, Printer printer) {
        PrintData data = new PrintData();
        data.printTitle(result.shop_name);
        data.setFontSize(0);
        // All amounts and member fields are printed exactly as the strings in the result, without
        // number formatting.
        data.print2Str("充值单号：", result.order_detail.no);
        data.print2Str("充值金额：", result.order_detail.recharge_price);
        if (!TextUtils.isEmpty(result.order_detail.create_time))
            data.print2Str("充值时间：", result.order_detail.create_time);
        data.printLine();

        data.print2Str("会员姓名：", result.order_detail.vip.name);
        data.print2Str("会员卡号：", result.order_detail.vip.card_no);
        data.print2Str("会员余额：", result.order_detail.vip.wallet);
        data.print2Str("手机号码：", result.order_detail.vip.tel);
        data.printLine();

        // Prints one line per payment, using the method name and price string.
        for (RechargeResult.OrderDetailBean.PaydetailBean payDetail : result.order_detail.paydetail) {
            data.print2Str(payDetail.pay_method, payDetail.price);
        }
        // Prints a blank spacer line, and the receipt is always marked non-empty.
        data.print("  ");
        data.setNotEmpty();
        return data.getPrintData();
    }

    /**
     * 商家交班日结单
     */
    public static synchronized List<String[]> getDayStatementPrintData(ArrayList<PayMethod> methodList, float total, String date, Printer printer) {
        // Groups payment methods by type. Within a group, methods keep their input order. For
        // example, cash and WeChat of type 支付 plus a coupon of type 优惠 give two groups.
        final HashMap<String, ArrayList<PayMethod>> groups = new HashMap<String, ArrayList<PayMethod>>();
        for (PayMethod pm : methodList) {
            String groupName = pm.type;
            if (groups.containsKey(groupName)) {
                ArrayList<PayMethod> group = groups.get(groupName);
                group.add(pm);
            } else {
                ArrayList<PayMethod> group = new ArrayList<PayMethod>();
                group.add(pm);
                groups.put(groupName, group);
            }
        }

        PrintData data = new PrintData();
        data.setFontSize(1);
        data.printTitle("日结单");
        data.print("日期：" + date);
        data.printLine();
        // Uses a local formatter with the same "##0.00" pattern, so each price shows two decimals.
        DecimalFormat f = new DecimalFormat("##0.00");

        // HashMap iteration order is not defined, so the group order on paper is not fixed.
        Set<Map.Entry<String, ArrayList<PayMethod>>> entries = groups.entrySet();
        for (Iterator<Map.Entry<String, ArrayList<PayMethod>>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, ArrayList<PayMethod>> entry = iterator.next();
            String groupName = entry.getKey();
            ArrayList<PayMethod> paymethodList = entry.getValue();

            data.print(groupName + ":");
            for (PayMethod pm : paymethodList) {
                // Each method is indented three spaces under its group name.
                data.print2Str("   " + pm.name, f.format(pm.price));
            }
        }

        data.printLine();
        // 合计 prints the total passed in. It is not summed from the methods.
        data.print2Str("合计：", DecimalUtil.trim2Str(total));
        data.print("打印时间：" + DateUtil.getCurSimpleDate());
        data.setNotEmpty();
        return data.getPrintData();
    }

    /**
     * 结账单
     */
    public static List<String[]> getStatementPrintData(Order order, Printer printer) {
        /* 这两台设备使用分组结账单 */
        if (App.getSn().equals("T105184S00948") || App.getSn().equals("DA04189K70348"))
            return getGroupedStatementPrintData(order, printer);
        // Only cooked lines are billed.
        ArrayList<OrderPro> prosNeedPrint = order.getCookedPros();
        // The table fee is added as a pseudo line with quantity 1, price table_price and status
        // 已下厨, appended to the list returned by getCookedPros.
        if (order.table_price > 0) {
            OrderPro tableFee = new OrderPro();
            tableFee.name = "桌位费";
            tableFee.num = 1;
            tableFee.price = order.table_price;
            tableFee.status = "已下厨";
            prosNeedPrint.add(tableFee);
        }
        PrintData data = new PrintData();
        data.setFontSize(1);
        data.printTitle("结账联" + " #" + order.serial_no);
        data.setFontSize(0);
        data.print("店铺：" + ShopInfoUtils.get().getName());
        data.print("桌位号：" + order.table_name + "(" + order.people + "人)");
        if (order.staff != null) {
            data.print("销售员：" + order.staff.name);
        }
        data.print("");
        data.print("订单号：" + order.no);
        data.print("开单时间：" + order.create_time);
        data.print("结账时间：" + order.finish_time);
        data.printLine();
        data.setFontSize(0);
        data.print4Str("品名", "单价", "数量", "小计");
        data.setFontSize(printer.size);
        for (OrderPro pro : prosNeedPrint) {
            // Unit price, quantity and subtotal go through subZeros. The tags below follow the
            // same rules as the front ticket.
            String price = subZeros(pro.getSingleRealPrice());
            String num = subZeros(pro.num);
            String total = subZeros(pro.getRealPrice());
            data.print4Str(pro.getName(), price, num, total);

            String optionText = ""; //打印折扣信息
            if (pro.discounted())
                optionText = (pro.discount + "折、");
            if (pro.useVipPrice())
                optionText += "会员价、";
            if (pro.isGift())
                optionText = "赠送、";
            if (!TextUtils.isEmpty(optionText))
                data.print(0, "(" + optionText.substring(0, optionText.length() - 1) + "）");
        }
        data.printLine();
        data.setFontSize(0);
        // The order total is getPaidPrice with two decimals, followed by one line for each payment
        // method.
        data.print("订单总金额:" + formatPrice(order.getPaidPrice()));
        for (PayMethod payMethod : order.paymethod_list) {
            data.print(payMethod.name + ":" + formatPrice(payMethod.price));
        }
        data.empty = false;
        return data.getPrintData();
    }

    /**
     * 结账单（优惠菜品与非优惠菜品分组）
     */
    public static List<String[]> getGroupedStatementPrintData(Order order, Printer printer) {
        // Lines that are gifts or discounted go to the first group. All other cooked lines go to
        // the second.
        ArrayList<OrderPro> discountedPros = new ArrayList<>();
        ArrayList<OrderPro> noDiscountedPros = new ArrayList<>();

        // discountedNum and noDiscountedNum count order lines, not quantities. Two lines of
        // quantity 3 give a subtotal count of 2, while allNum gains 6.
        float discountedTotal = 0, discountedReal = 0, discountedNum = 0;
        float noDiscountedTotal = 0, noDiscountedReal = 0, noDiscountedNum = 0;
        for (OrderPro pro : order.getCookedPros()) {
            if (pro.isGift() || pro.discounted()) {
                discountedTotal += pro.getTotalPrice();
                discountedReal += pro.getRealPrice();
                discountedNum += 1;
                discountedPros.add(pro);
            } else {
                noDiscountedTotal += pro.getTotalPrice();
                noDiscountedReal += pro.getRealPrice();
                noDiscountedNum += 1;
                noDiscountedPros.add(pro);
            }
        }

        // Returns 1 when the first line is discounted and the second is either not discounted or a
        // gift. Returns -1 when the first is a gift and the second is not discounted. Otherwise it
        // returns 0, so discounted lines are placed after gift lines.
        Collections.sort(discountedPros, new Comparator<OrderPro>() {
            @Override
            public int compare(OrderPro pro1, OrderPro pro2) {
                if ((pro1.discounted() && (!pro2.discounted() || pro2.isGift())))
                    return 1;
                if (pro1.isGift() && !pro2.discounted())
                    return -1;
                return 0;
            }
        });

        // The table fee joins the non-discount list after noDiscountedTotal and noDiscountedNum are
        // summed. It counts toward 合计 and allNum but not toward the 非优惠菜品 subtotal. A fee of
        // 10 adds 10 to real and 1 to allNum.
        if (order.table_price > 0) {
            OrderPro tableFee = new OrderPro();
            tableFee.name = "桌位费";
            tableFee.num = 1;
            tableFee.price = order.table_price;
            tableFee.status = "已下厨";
            noDiscountedPros.add(tableFee);
        }
        PrintData data = new PrintData();
        data.setFontSize(1);
        data.printTitle("结账联" + " #" + order.serial_no);
        data.setFontSize(0);
        data.print("店铺：" + ShopInfoUtils.get().getName());
        data.print("桌位号：" + order.table_name + "(" + order.people + "人)");
        // This receipt takes the salesperson from getSaleStaff, while the other tickets read
        // order.staff.
        if (order.getSaleStaff() != null) {
            data.print("销售员：" + order.getSaleStaff().name);
        }

        if (!TextUtils.isEmpty(order.staff_id)) {
            Staff staff = ShopInfoUtils.get().getStaffById(order.staff_id);
            if (staff != null)
                data.print("收银员：" + staff.name);
        }

        data.print("");
        data.print("订单号：" + order.no);
        data.print("开单时间：" + order.create_time);
        data.print("结账时间：" + order.finish_time);
        data.printLine();
        data.setFontSize(0);

        String title = "品名", unitPrice = "单价", number = "数量", totals = "小计";
        printer.spe.equals("80mm");
        data.print4Str(title, unitPrice, number, totals);
        data.setFontSize(printer.size);

        // real and allNum add up every printed line in both groups, including the table fee line.
        // allNum sums quantities.
        float real = 0f;
        float allNum = 0f;
        for (OrderPro pro : discountedPros) {
            allNum += pro.num;
            real += pro.getRealPrice();
            // realcost uses plain float concatenation, so 12 prints as "12.0", while the unit
            // price and quantity go through DecimalUtil.trim.
            String price = "" + DecimalUtil.trim(pro.getSingleRealPrice());
            String num = "" + DecimalUtil.trim(pro.num);
            String oldPrice = "" + DecimalUtil.trim(pro.price);
            String realcost = "" + pro.getRealPrice();

            data.print4Str(pro.getName(), price, num, realcost);

            String optionText = ""; //打印折扣信息
            if (pro.discounted())
                optionText = (pro.discount + "折、");
            if (pro.useVipPrice())
                optionText += "会员价、";
            if (pro.isGift())
                optionText = "赠送、";
            if (!TextUtils.isEmpty(optionText))
                data.print(0, "(" + optionText.substring(0, optionText.length() - 1) + "）");
            // The group subtotal lines are printed after the last line of the discounted group.
            if (discountedPros.indexOf(pro) == discountedPros.size() - 1) {
                // discountedTotal sums getTotalPrice, the price before discounts, not the charged
                // amount.
                data.print("  优惠菜品：" + DecimalUtil.trim(discountedTotal));
                // discountedNum is a float, so two lines print as "2.0".
                data.print("  数量小计：" + discountedNum);
            }
        }

        for (OrderPro pro : noDiscountedPros) {
            allNum += pro.num;
            real += pro.getRealPrice();
            String price = "" + DecimalUtil.trim(pro.getSingleRealPrice());
            String num = "" + DecimalUtil.trim(pro.num);
            String oldPrice = "" + DecimalUtil.trim(pro.price);
            String realcost = "" + pro.getRealPrice();

            data.print4Str(pro.getName(), price, num, realcost);

            String optionText = ""; //打印折扣信息
            if (pro.discounted())
                optionText = (pro.discount + "折、");
            if (pro.useVipPrice())
                optionText += "会员价、";
            if (pro.isGift())
                optionText = "赠送、";
            if (!TextUtils.isEmpty(optionText))
                data.print(0, "(" + optionText.substring(0, optionText.length() - 1) + "）");
            if (noDiscountedPros.indexOf(pro) == noDiscountedPros.size() - 1) {
                // noDiscountedTotal was summed before the table fee joined this list, so the fee
                // is not part of it.
                data.print("  非优惠菜品：" + DecimalUtil.trim(noDiscountedTotal));
                data.print("  数量小计：" + noDiscountedNum);
            }
        }

        data.printLine();
        // The 合计 row puts allNum in the quantity column and real in the subtotal column. Two lines
        // of quantity 3 plus a table fee give 7.
        data.print4Str("合计：", "", DecimalUtil.trim2Str(allNum), DecimalUtil.trim2Str(real));
        data.printLine();
        data.setFontSize(0);
        data.print("订单金额:" + formatPrice(order.getPaidPrice()));

        // Discount entries (type 优惠) are printed first and payments (type 支付) second. Entries of
        // any other type are not printed.
        for (PayMethod payMethod : order.paymethod_list) {
            if (payMethod.type.equals("优惠"))
                data.print(payMethod.name + ":" + formatPrice(payMethod.price));
        }

        for (PayMethod payMethod : order.paymethod_list) {
            if (payMethod.type.equals("支付"))
                data.print(payMethod.name + ":" + formatPrice(payMethod.price));
        }

        Member member = order.member;
        // A member line is added only when the order has a member.
        if (member != null) {
            data.printLine();
            String maskedTel = member.tel;
            // A number of 11 or more characters keeps its first three characters and characters 8
            // to 11, with four asterisks between them. Anything after the eleventh character is
            // dropped, and shorter numbers print unmasked.
            if (member.tel.length() >= 11)
                maskedTel = member.tel.substring(0, 3) + "****" + member.tel.substring(7, 11);
            data.print("会员：" + member.name + " 会员号码：" + maskedTel);
            data.print("会员余额：" + member.getWallet());
        }

        data.setNotEmpty();
        return data.getPrintData();
    }

    /**
     * 获取小票标题
     */
    public static String getTitle(Order order) {
        // If any line is already cooked, the order has been sent to the kitchen before, so the
        // ticket is an add-on (加菜单). An order with no cooked lines, or no lines at all, gets
        // (点菜单).
        boolean add = false;
        for (OrderPro pro : order.prolist) {
            if (pro.isCooked())
                add = true;
        }
        return add ? "(加菜单)" : "(点菜单)";
    }

    /**
     * 外送单点菜小票
     */
    public static List<String[]> getPendingForegroundPrintData(PendingOrder order, Printer printer, boolean isPrint) {
        // Works on a copy of product_list.
        ArrayList<PendingOrder.ProductList> prosNeedPrint = new ArrayList<PendingOrder.ProductList>(order.product_list);
        PrintData data = new PrintData();

        float proTotal = 0.0f;
        data.printTitle("" + order.type + " #" + order.day_serial_num);
        data.setFontSize(0);
        data.print("");
        data.print("收货人：" + order.name);
        data.print("收货地址：" + order.address);
        data.print("联系方式：" + order.tel);
        // The payment status is always printed as paid, whatever the order holds.
        data.print("餐盒费：" + order.package_price + "元");
        data.print("支付状态：已支付");
        data.print("订单号" + order.no);
        data.print("下单时间：" + order.create_time);
        data.printLine();
        data.print4Str("品名", "单价", "数量", "小计");
        data.setFontSize(printer.size);
        for (PendingOrder.ProductList pro : prosNeedPrint) {
            String price = pro.price;
            String num = pro.num;
            // Price and quantity are strings parsed as floats, and a non-numeric value throws
            // NumberFormatException. For example, "12.5" times "2" gives 25.0, printed as "25.0"
            // in the row.
            float totalPrice = Float.valueOf(price) * Float.valueOf(num);
            proTotal += totalPrice;

            data.print4Str(pro.product_name, price, num, totalPrice + "");
        }
        data.printLine();

        data.setFontSize(8);
        // 合计 is the sum of the row products with two decimals. 实收 is the order's own price string
        // parsed through formatPrice.
        data.print2Str("合计：", format.format(proTotal));
        data.print2Str("实收：", formatPrice(order.price));

        data.empty = false;

        return data.getPrintData();
    }

    /**
     * 外送单出厨单
     */
    public static List<String[]> getPendingBackgroundPrintData(PendingOrder order, Printer printer) {
        ArrayList<PendingOrder.ProductList> prosNeedPrint = new ArrayList<PendingOrder.ProductList>(order.product_list);
        // Third-party orders, and printers set to all, print every item. Otherwise items are
        // matched by product_id against printer.ids, not pro_ids.
        if (!printer.all && !order.isThirdOrder()) {
            filterByProId(printer.ids, prosNeedPrint);
        }

        PrintData data = new PrintData();
        data.printTitle(order.type + " #" + order.day_serial_num);
        data.setFontSize(8);
        data.print("打印序号：" + order.tempPrintNo);
        data.setFontSize(printer.size);
        data.printLine();
        for (PendingOrder.ProductList pro : prosNeedPrint) {
            // Marks non-empty only when an item is printed, so an order with every item filtered
            // out returns data still marked empty.
            data.setNotEmpty();
            data.print2Str(pro.product_name, "x" + pro.num);
        }
        data.printLine();
        data.print("订单号：" + order.no);
        data.print("下单时间：" + order.create_time);
        return data.getPrintData();
    }

    /**
     * 桌位变更
     *
     * @param table       原桌位
     * @param targetTable 目标桌位
     * @param changeType  1换桌，其他为合并桌
     */
    public static List<String[]> getTableChangeData(Table table, Table targetTable, int changeType, Printer printer) {
        PrintData data = new PrintData();
        if (printer.isPlayBuzzer) {
            data.playBuzz(printer.id);
        }
        data.printTitle(">>>桌位变更<<<");
        data.setFontSize(PrintData.FONT_SIZE_MID);
        // TABLE_OP_CHANGE gives 换. Every other changeType is printed as 合并.
        String type = "换";
        if (changeType == TableOpTask.TABLE_OP_CHANGE) {
            type = "换";
        } else {
            type = "合并";
        }
        String orderNo = "";
        String serial = "";
        // A change takes the serial number and order number from the source table's order. A merge
        // takes them from the target table's order. Other op types, or a missing order, leave both
        // blank.
        serial = changeType == TableOpTask.TABLE_OP_CHANGE && table.order != null ? table.order.serial_no + "" : serial;
        orderNo = changeType == TableOpTask.TABLE_OP_CHANGE && table.order != null ? table.order.no : orderNo;
        serial = changeType == TableOpTask.TABLE_OP_MERGE && targetTable.order != null ? targetTable.order.serial_no + "" : serial;
        orderNo = changeType == TableOpTask.TABLE_OP_MERGE && targetTable.order != null ? targetTable.order.no : orderNo;
        // The right column holds the serial number under the label 订单号, and it is left blank when
        // there is no serial number.
        data.print2Str("操作类型：" + type + "桌", !TextUtils.isEmpty(serial) ? "订单号：" + serial : "");
        data.setFontSize(PrintData.FONT_SIZE_MAX);
        // In the largest font, this prints the source name, the operation and the target, such as
        // "A 换到 B".
        data.print(table.name + " " + type + "到 " + targetTable.name);
        data.setFontSize(PrintData.FONT_SIZE_MIN);
        data.printLine();
        if (!TextUtils.isEmpty(orderNo))
            data.print("订单号:" + orderNo);
        data.print("变更时间:" + TimeUtils.getCurrentDateStr());
        data.empty = false;
        return data.getPrintData();
    }

    /**
     * Builds a call-up notice with an optional buzzer, the table name, serial number, order
     * number, and the call-up and order times. order.table must be set, because its name is read
     * directly.
     */
    public static List<String[]> getCallUpData(Order order, Printer printer) {
        PrintData data = new PrintData();
        if (printer.isPlayBuzzer) {
            data.playBuzz(printer.id);
        }
        data.printTitle(">>>订单叫起<<<");
        data.setFontSize(PrintData.FONT_SIZE_MID);
        data.print2Str("桌位号：" + order.table.name, "订单号：" + order.serial_no);
        data.setFontSize(PrintData.FONT_SIZE_MIN);
        data.printLine();
        data.print("订单号:" + order.no);
        data.print("叫起时间:" + TimeUtils.getCurrentDateStr());
        data.print("下单时间:" + order.create_time);
        data.empty = false;
        return data.getPrintData();
    }

    /**
     * Keeps the items whose product_id is a whole entry of the comma list, in their original
     * order. It replaces the contents of the caller's list rather than returning a new one.
     */
    private static void filterByProId(String proIds, List<PendingOrder.ProductList> pros) {
        ArrayList<PendingOrder.ProductList> goodPros = new ArrayList<PendingOrder.ProductList>();
        for (PendingOrder.ProductList pro : pros) {
            if (("," + proIds + ",").contains("," + pro.product_id + ",")) {
                goodPros.add(pro);
            }
        }
        pros.clear();
        pros.addAll(goodPros);
    }

    @Deprecated
    private static void filterByCateId(String cateIds, ArrayList<OrderPro> pros) {
        ArrayList<OrderPro> goodPros = new ArrayList<OrderPro>();
        String[] cateIdList = cateIds.split(",");
        for (OrderPro pro : pros) {
            for (String cateId : cateIdList) {
                if (("" + pro.cateId).equals(cateId)) {
                    goodPros.add(pro);
                    if (pro.isCombo()) {
                        Package pack = pro.getPackage();
                        for (Package.Group grp : pack.getGrplist()) {
                            for (Iterator<Package.Group.SubPro> it = grp.prolist.iterator(); it.hasNext(); ) {
                                Package.Group.SubPro subPro = it.next();
                                if (!subPro.cate_id.equals(cateId)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
        pros.clear();
        pros.addAll(goodPros);
    }

    private static void filterByProId(String proIds, ArrayList<OrderPro> pros) {
        // The elapsed milliseconds for the filtering are written to standard output at the end.
        long start = System.currentTimeMillis();
        ArrayList<OrderPro> goodPros = new ArrayList<OrderPro>();
        for (OrderPro pro : pros) {
            // An id matches only a whole entry of the list: for "12,34", 12 and 34 match, 2 does not.
            if (("," + proIds + ",").contains("," + pro.proid + ",")) {
                goodPros.add(pro);
                // For kept combos, sub items whose proid is not in the list are removed from the
                // package lists returned by getPackage, so the order line object itself is
                // trimmed.
                if (pro.isCombo()) {
                    Package pack = pro.getPackage();
                    for (Package.Group grp : pack.getGrplist()) {
                        for (Iterator<Package.Group.SubPro> it = grp.prolist.iterator(); it.hasNext(); ) {
                            Package.Group.SubPro subPro = it.next();
                            if (!("," + proIds + ",").contains("," + subPro.proid + ",")) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
        // Clears and refills the same list object, so the caller sees the filtered lines in their
        // original order.
        pros.clear();
        pros.addAll(goodPros);
        long end = System.currentTimeMillis();
        System.out.println("time:" + (end - start));
    }

    /**
     * Parses the string before formatting, so "7" becomes "7.00". A non-numeric string throws
     * NumberFormatException, and null throws NullPointerException.
     */
    private static String formatPrice(String price) {
        return format.format(Float.parseFloat(price));
    }

    private static String formatPrice(float price) {
        return format.format(price);
    }

    /**
     * Used for prices and quantities on the front and checkout tickets, where formatPrice would
     * always print two decimals.
     */
    private static String subZeros(float price) {
        return DecimalUtil.trim2Str(price);
    }
}
