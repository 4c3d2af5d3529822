/*
 * Describes one configured receipt printer as an ORMLite row: its type, connection, paper width,
 * copies, font size and which slips it prints. Three builders fill the same fields with slightly
 * different defaults: the name constructor, getInnerPrinter and getDefaultPrint. Copy count and
 * font size are each kept twice, as an int and a matching label, and the overloaded setCount and
 * setSize keep each pair in step. Fields without @DatabaseField, such as isChecked, live only in
 * memory.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Printer implements Serializable {
    /**
     * These labels are stored in type. The constructor, getInnerPrinter and getDefaultPrint
     * compare them with equals, so the exact text matters.
     */
    public static final String PRINT_USB = "USB打印机";
    public static final String PRINT_BT = "蓝牙打印机";

    public static final String PRINT_NETWORK = "网络打印机";

    public static final String PRINT_INNER = "内置打印机";

    /**
     * Action strings for USB permission requests; nothing in this class reads them.
     */
    public static final String LABEL_USB_PERMISSION = "com.android.example.LABEL_USB_PERMISSION";
    public static final String USB_PERMISSION = "com.android.example.USB_PERMISSION";


    //内置打印机地址
    public static final String INNER_PRINT_ADDRESS = "00:11:22:33:44:55";

    /**
     * Values for notetype. getDefaultPrint picks NOTETYPE_BACKGROUND only for network printers and
     * NOTETYPE_FOREGROUND for the other three types.
     */
    public static final String NOTETYPE_FOREGROUND = "前台";//清单类型
    public static final String NOTETYPE_BACKGROUND = "后厨";//清单类型

    /**
     * setCount pairs these labels with count 1, 2 and 3; a count outside 1 to 3 has no label.
     */
    public static final String COUNT1 = "1份";
    public static final String COUNT2 = "2份";
    public static final String COUNT3 = "3份";

    /**
     * setSize maps these labels to size codes 0, 8 and 1 and back, so the codes do not follow
     * label order.
     */
    public static final String SMALL = "小号";// 0
    public static final String MIDDLE = "中号";// 8
    public static final String BIG = "大号"; // 1

    public static final String SPE_58 = "58mm";
    public static final String SPE_80 = "80mm";
    /**
     * id stays -1 until ORMLite assigns the generated key when the row is created.
     */
    @DatabaseField(generatedId = true)
    public int id = -1;

    @DatabaseField
    public String address; // 地址
    @DatabaseField
    public String deviceName;
    @DatabaseField
    public String ids; // 打印分类的id

    @DatabaseField
    public String type;//"USB打印机", "蓝牙打印机", "网络打印机", "内置打印机"

    @DatabaseField
    public String name; // 打印机名称
    @DatabaseField
    public String spe;//58mm  80mm

    @DatabaseField
    public boolean all = true; // 是否主联（后厨联）打印

    @DatabaseField
    public boolean isFoodSingleLinePrint = true; // 是否菜品类单独一联(从第一联继续编)

    @DatabaseField
    public boolean isPrintThird = true; // 是否打印第三联

    @DatabaseField
    public String notetype; // "前台"、"后厨"
    public boolean isChecked = false;

    @DatabaseField
    public int orderNum = 1; //菜品类别cate中 海报打印机编号

    @DatabaseField
    public boolean isPlayBuzzer = false; // 打印后是否播放提示音(默认否)

    /**
     * count and countStr must agree; change them through setCount so the label follows the number.
     */
    @DatabaseField
    public int count; // 1, 2, 3
    @DatabaseField
    public int size; // 0:小号 8:中号 1:大号 (打印字体大小)
    @DatabaseField
    public boolean auto; // 是否自动打印
    @DatabaseField
    public String pro_ids; // 打印商品的ids
    @DatabaseField
    public String tablenames;

    /**
     * 打印机IP  网络
     */
    @DatabaseField
    public String ip;
    /**
     * 打印机端口号  网络
     */
    @DatabaseField
    public String port;
    @DatabaseField
    public boolean settle;

    @DatabaseField
    public boolean isPrintOrder; // 是否打印单据/开单

    @DatabaseField
    public boolean isPrintRetreat; //是否打印退菜

    @DatabaseField
    public boolean isPrintBothDish; //是否打印翻菜

    /**
     * The labels are persisted next to count and size, so both forms come back from the database
     * without remapping.
     */
    @DatabaseField
    public String countStr;
    @DatabaseField
    public String sizeStr;

    /**
     * ORMLite uses this no-arg constructor to build rows on query; every field keeps its declared
     * default.
     */
    public Printer() {
    }

    public Printer(String name) {
        this.name = name;
        this.spe = PRINT_NETWORK.equals(name) ? SPE_80 : SPE_58;
        this.type = name;

        // Calls name.equals, so a null name throws NullPointerException here, although the line
        // above accepts null.
        if (name.equals(PRINT_NETWORK)) {
            this.ip = "0.0.0.0";
            this.port = "9100";
        }

        this.notetype = NOTETYPE_FOREGROUND;
        this.count = 1;
        this.countStr = COUNT1;
        this.size = 8;
        this.sizeStr = MIDDLE;
        this.auto = true;
        settle = true;
        this.all = true;
        this.isPrintOrder = true;
        this.isPrintRetreat = true;
        // Unlike getInnerPrinter and getDefaultPrint, this path leaves isPrintBothDish off.
        this.isPrintBothDish = false;
    }

    /**
     * Builds the built-in printer record: fixed INNER_PRINT_ADDRESS, SPE_58 paper, the small font
     * (size 0) and every print flag on. ip and port are left null.
     */
    public static Printer getInnerPrinter() {
        Printer printer = new Printer();
        printer.address = Printer.INNER_PRINT_ADDRESS;
        printer.type = Printer.PRINT_INNER;
        printer.name = Printer.PRINT_INNER;
        printer.spe = SPE_58;
        printer.notetype = Printer.NOTETYPE_FOREGROUND;
        printer.count = 1;
        printer.countStr = COUNT1;
        printer.size = 0;
        printer.sizeStr = SMALL;
        printer.auto = true;
        printer.all = true;
        printer.settle = true;
        printer.isPrintOrder = true;
        printer.isPrintRetreat = true;
        printer.isPrintBothDish = true;
        return printer;
    }

    /**
     * Sets count, then refreshes its label. For a count outside 1 to 3, such as 5, count becomes 5
     * but countStr keeps its previous label.
     */
    public void setCount(int count) {
        this.count = count;
        if (count == 1) {
            countStr = COUNT1;
        } else if (count == 2) {
            countStr = COUNT2;
        } else if (count == 3) {
            countStr = COUNT3;
        }
    }

    /**
     * Reverse mapping from label to number. An unrecognised label or null is still stored in
     * countStr, while count keeps its old value.
     */
    public void setCount(String countStr) {
        this.countStr = countStr;
        if (COUNT1.equals(countStr)) {
            count = 1;
        } else if (COUNT2.equals(countStr)) {
            count = 2;
        } else if (COUNT3.equals(countStr)) {
            count = 3;
        }
    }

    /**
     * Same pattern for font size: code 8 gives MIDDLE. Any code other than 0, 8 or 1 is stored,
     * but sizeStr is left unchanged.
     */
    public void setSize(int size) {
        this.size = size;
        if (size == 0) {
            sizeStr = SMALL;
        } else if (size == 8) {
            sizeStr = MIDDLE;
        } else if (size == 1) {
            sizeStr = BIG;
        }
    }

    /**
     * An unrecognised label is stored in sizeStr while size keeps its old code.
     */
    public void setSize(String sizeStr) {
        this.sizeStr = sizeStr;
        if (SMALL.equals(sizeStr)) {
            this.size = 0;
        } else if (MIDDLE.equals(sizeStr)) {
            size = 8;
        } else if (BIG.equals(sizeStr)) {
            size = 1;
        }
    }

    /**
     * Never returns null: a null or empty name gives "".
     */
    @Override
    public String toString() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public static Printer getDefaultPrint(String type) {
        Printer printer = new Printer();

        if (type.equals(Printer.PRINT_BT) || type.equals(Printer.PRINT_INNER)) {
            printer.address = Printer.INNER_PRINT_ADDRESS;
            printer.notetype = Printer.NOTETYPE_FOREGROUND;
        }
        if (type.equals(Printer.PRINT_NETWORK)) {
            printer.ip = "0.0.0.0";
            printer.port = "9100";
            printer.notetype = Printer.NOTETYPE_BACKGROUND;
        }
        if (type.equals(Printer.PRINT_USB)) {
            printer.notetype = Printer.NOTETYPE_FOREGROUND;
        }

        // These shared defaults apply after the type branches, so every type here gets SPE_80, one
        // copy, size 8 and all print flags on.
        printer.all = true;
        printer.type = type;
        printer.name = printer.type;
        printer.spe = SPE_80;
        printer.count = 1;
        printer.countStr = COUNT1;
        printer.size = 8;
        printer.sizeStr = MIDDLE;
        printer.auto = true;
        printer.settle = true;
        printer.isPrintOrder = true;
        printer.isPrintRetreat = true;
        printer.isPrintBothDish = true;
        return printer;
    }
}
