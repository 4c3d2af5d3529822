/*
 * Turns lists of print instructions into byte arrays for 58mm or 80mm printers. Each public entry
 * point creates a fresh PrinterWriter58mm or PrinterWriter80mm, pairs it with a fontDivide of 40
 * or 50, and hands both to a private builder, returning null if the builder throws. getBytes lays
 * out untagged rows by their element count, while getBytesV2 replays the tagged rows that
 * PrintData records; both end with a line feed and a partial cut. QR images for TAG_BITMAP rows
 * are kept in a static cache shared by all calls. The call-up and table-change builders write
 * straight from Order fields and end with a full cut.
 */
package com.melrivel.roundtable.mobile.hardware.printer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterWriter;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterWriter58mm;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterWriter80mm;
import com.melrivel.roundtable.mobile.hardware.printer.utils.TextFormatUtil;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.QREncode;
import com.melrivel.roundtable.mobile.util.TimeUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomPrintFormat {
    private static DecimalFormat revenueDetailFormat =
            new DecimalFormat("##0.00");

    // 二维码图片缓存, 最多保留 10 张
    private static LinkedHashMap bitmaps = new LinkedHashMap<String, Bitmap>(10) {
        // LinkedHashMap calls this after every put, and returning true once the size reaches 11
        // evicts the eldest entry. The map keeps insertion order, so a cache hit does not renew an
        // entry: the first content put is the first to be evicted. The map has no locking of its
        // own; its only user, getBytesV2, is reached through methods synchronized on this class.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > 10) {
                return true;
            }
            return false;
        }
    };

    /**
     * Lays out tagged rows for 58mm paper. It returns null when dataList is null or when writing
     * throws IOException; an empty list still yields feed and cut bytes.
     */
    public synchronized static byte[] getData58V2( List<String[]> dataList) {
        try {
            return getBytesV2( dataList ,40 , new PrinterWriter58mm());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getData58V2 but uses an 80mm writer, which also gives three- and four-column rows
     * a 48-byte line.
     */
    public synchronized static byte[] getData80V2( List<String[]> dataList) {
        try {
            return getBytesV2( dataList , 50 , new PrinterWriter80mm());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Lays out untagged rows for 58mm paper, as described at getBytes; returns null for null input
     * or on IOException.
     */
    public synchronized static byte[] getData58(List<ArrayList<String>> dataList) {
        try {
            return getBytes( dataList, 40 , new PrinterWriter58mm() );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized static byte[] getData80(List<ArrayList<String>> dataList) {
        try {
            return getBytes( dataList, 50 , new PrinterWriter80mm());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each row is read by its size and its last element. The last element picks the font size, and
     * the size picks the layout, so the marker element counts toward the size. Example: ["Total",
     * "12.00", "MAX"] has three elements, so Total and 12.00 print on one line at size 1. Empty
     * rows and rows of more than five elements print nothing.
     */
    private static byte[] getBytes(List<ArrayList<String>> printData , int fontDivide ,
                                   PrinterWriter printerWriter) throws IOException {
        if (printData == null)
            return null;

        for (ArrayList<String> printItem : printData) {
            int fontSize;
            if (printItem.size() > 0) {
                // "MAX" gives 1 and "MIN" gives 0, the same as PrintData's mapping; any other last
                // element, even real text, gives 8.
                if (printItem.get(printItem.size() - 1).equals("MAX")) {
                    fontSize = 1;
                } else if (printItem.get(printItem.size() - 1).equals("MIN")) {
                    fontSize = 0;
                } else {
                    fontSize = 8;
                }

                switch (printItem.size()) {
                    case 1: //只有一个元素, 打印分割线
                        // A lone "TAG_STAR" draws an asterisk line with no feed; any other single
                        // element draws a plain line and then a feed.
                        if (printItem.get(0).equals("TAG_STAR")) {
                            printerWriter.printAstLine();
                        } else {
                            printerWriter.printLine();
                            printerWriter.printLineFeed();
                        }
                        break;
                    case 2: //两个元素: 标题
                        // Element 0 is the title text and element 1 serves only as the size
                        // marker, so ["Receipt", "MIN"] prints Receipt at size 0.
                        printTitle(fontDivide, printerWriter, printItem.get(0) , fontSize );
                        break;
                    case 3: //三个元素: 左右两列
                        print2Element(printerWriter, printItem.get(0), printItem.get(1) , fontSize);
                        break;
                    case 4:  //四个元素: 居中插入
                        // Only rows that start with "CENTER" print, passing elements 1 and 2 to
                        // insertStrInMark; element 3 is the size marker.
                        if (printItem.get(0).equals("CENTER")) {
                            printerWriter.insertStrInMark(printItem.get(1), printItem.get(2) , fontSize);
                        }
                        break;
                    case 5: //五个元素: 四列
                        // Elements 0 to 3 become the four columns; element 4 is only the size
                        // marker.
                        print4Element(printerWriter, printItem , fontSize );
                        break;
                }
            }
        }

        printerWriter.printLineFeed();
        printerWriter.feedPaperCutPartial();
        return printerWriter.getData();
    }

    /**
     * Element 0 of each row is a PrintData TAG_* constant that picks the action, and the later
     * elements are its arguments. Font size, alignment and line height persist in the writer from
     * row to row, so the order of rows decides how text looks. A row whose tag has no case here
     * adds no bytes.
     */
    private static byte[] getBytesV2(List<String[]> printData, int fontDivide, PrinterWriter printerWriter) throws IOException {

        if (printData == null)
            return null;

        for (String[] printItem : printData) {
            if (printItem.length >0 ) {
                switch ( printItem[0] ){
                    case PrintData.TAG_LINE:
                        // The divider is drawn at size 0, and the earlier size is then restored so
                        // later rows are unaffected.
                        int currentSize = printerWriter.getFontSize() ;
                        printerWriter.setFontSize(0);
                        printerWriter.printLine();
                        printerWriter.setFontSize(currentSize);
                        printerWriter.printLineFeed();
                        break ;
                    case PrintData.TAG_STAR: // 星分割线
                        printerWriter.printAstLine();
                        break ;
                    case PrintData.TAG_TITLE: // 标题
                        // A third element picks the size by label: FONT_SIZE_MAX gives 1,
                        // FONT_SIZE_MIN gives 0 and any other label gives 8. Without a third
                        // element, the title uses size 1.
                        if (printItem.length > 2) {
                            int fontSize ;
                            if(printItem[2].equals(PrintData.FONT_SIZE_MAX)){
                                fontSize = 1 ;
                            }
                            else if(printItem[2].equals(PrintData.FONT_SIZE_MIN)){
                                fontSize = 0 ;
                            }
                            else {
                                fontSize = 8 ;
                            }
                            printTitle(fontDivide,
                                    printerWriter, printItem[1], fontSize);
                        }
                        else{
                            printTitle( fontDivide , printerWriter , printItem[1] , 1 );
                        }
                        break ;
                    case PrintData.TAG_2STR:
                        // This uses whatever size the writer holds now, which is 0 right after a
                        // title because printTitle resets it.
                        print2Element(printerWriter, printItem[1], printItem[2] , printerWriter.getFontSize());
                        break ;
                    case PrintData.TAG_3STR:
                        print3Element(printerWriter , printItem[1] , printItem[2] , printItem[3]);
                        break ;
                    case PrintData.TAG_4STR:
                        print4Element(printerWriter , printItem[1], printItem[2] ,printItem[3], printItem[4] );
                        break ;
                    case PrintData.TAG_BITMAP:
                        String content = printItem[1];
                        // Empty or null content prints nothing. A QR image is encoded only on a
                        // cache miss, keyed by the exact content string. Rows after it stay
                        // centered until a title row sets the alignment back to left.
                        if(!TextUtils.isEmpty(content)) {
                            printerWriter.setAlignCenter();
                            Bitmap bitmap = (Bitmap) bitmaps.get(content);
                            if (bitmap == null) {
                                bitmap = QREncode.encodeQR(new QREncode.Builder(App.getAppContext())
                                        .setColor(App.getAppContext().getResources().getColor(R.color.black))
                                        .setContents(content)
                                        .build());
                                bitmaps.put(content, bitmap);
                            }
                            printerWriter.printBitmap(bitmap);
                        }
                        break ;
                    case PrintData.TAG_NORMAL: // 普通打印
                        printerWriter.print(printItem[1]);
                        // PrintData stores "true" or "false" here from its wrap flag, and only
                        // "true" adds a line feed.
                        if(printItem[2].equals("true")) printerWriter.printLineFeed();
                        break;
                    case PrintData.TAG_SETSIZE:
                        // FONT_SIZE_MID and any unknown label fall to 8. The size stays set for
                        // every later row until the next size change.
                        int fontSize = 8;
                        if (printItem[1].equals(PrintData.FONT_SIZE_MAX)) {
                            fontSize = 1;
                        } else if (printItem[1].equals(PrintData.FONT_SIZE_MIN)) {
                            fontSize = 0;
                        }
                        printerWriter.setFontSize(fontSize);
                        break ;
                    case PrintData.TAG_LINE_HEIGHT:
                        // PrintData.setLineHeight stores the height as a decimal string, which is
                        // turned back into an int here.
                        printerWriter.setLineHeight( DecimalUtil.parseInt(printItem[1]));
                        break;
                }
            }
        }

        printerWriter.printLineFeed();
        printerWriter.feedPaperCutPartial();
        return printerWriter.getData();
    }

    /**
     * The title prints bold and centered at fontSize. Afterwards the writer is left at size 0, not
     * bold and left-aligned, with one blank line, whatever state the caller had set before.
     */
    private static void printTitle(int fontDivide, PrinterWriter printerWriter, String title , int fontSize)
            throws IOException {

        printerWriter.setEmphasizedOn();
        if (fontDivide == 50) {
            //80打印
            printerWriter.setAlignCenter();
            printerWriter.setFontSize(fontSize);
            printerWriter.print( title );
        } else {
            //58打印
            printerWriter.setAlignCenter();
            printerWriter.setFontSize(fontSize);
            printerWriter.print( title );
        }
        printerWriter.printLineFeed();
        printerWriter.setFontSize(0);
        printerWriter.setEmphasizedOff();
        printerWriter.printLineFeed();
        printerWriter.setAlignLeft();
    }

    private static void print2Element(PrinterWriter printerWriter, String left, String right ,int fontSize ) {
        try {
            printerWriter.setFontSize(fontSize);
            // Three spaces are appended to the right text before both parts go on one line. The
            // size set here stays in the writer. An IOException is caught here, so the caller
            // moves on to the next row.
            printerWriter.printInOneLine(left, right + "   ", 0);
            printerWriter.printLineFeed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void print4Element(PrinterWriter printerWriter, ArrayList<String> items ,int fontSize) {
        try {
            printerWriter.setFontSize(fontSize);
            // A new TextFormatUtil is made for each row. 80mm writers get a 48-byte line, while
            // 58mm writers keep TextFormatUtil's default. The first column is given 5 against 2.5
            // for each of the others.
            TextFormatUtil tfu = new TextFormatUtil();
            if(printerWriter instanceof PrinterWriter80mm)
                tfu.setLineByteSize(48); //设置80mm打印时,每行字节数为48个
            tfu.addLineElement(items.get(0), 5f);
            tfu.addLineElement(items.get(1), 2.5f, 2);
            tfu.addLineElement(items.get(2), 2.5f, 2);
            tfu.addLineElement(items.get(3), 2.5f, 2);
            printerWriter.print(tfu.endLine());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 针对等比例的三个元素的打印
    private static void print3Element(PrinterWriter printerWriter , String firstElement ,String secondElement,
                                      String thirdElement){
        try {
            // No size is set here, so the writer's current size applies; the first column is given
            // 3.5 against 1 for each of the other two.
            TextFormatUtil tfu = new TextFormatUtil();
            if(printerWriter instanceof PrinterWriter80mm)
                tfu.setLineByteSize(48); //设置80mm打印时,每行字节数为48个
            tfu.addLineElement(firstElement, 3.5f);
            tfu.addLineElement(secondElement, 1f, 2);
            tfu.addLineElement(thirdElement, 1f, 2);
            printerWriter.print(tfu.endLine());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 针对等比例的 4个 元素的打印
    private static void print4Element(PrinterWriter printerWriter , String firstElement ,String secondElement,
                                      String thirdElement, String fourElement){
        // The writer's current size is passed on, so a four-column row never changes the size.
        ArrayList<String> items = new ArrayList<>() ;
        items.add(firstElement) ;
        items.add(secondElement) ;
        items.add(thirdElement) ;
        items.add(fourElement) ;
        print4Element(printerWriter , items , printerWriter.getFontSize());
    }

    /***************************************************** 叫单打印 ******************************************************/
    public static byte[] getCallUpData58(Order order) {
        try {
            return getCallUpData(order, 40, new PrinterWriter58mm());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every Exception is caught here, so any failure, including a null order, returns null.
     */
    public synchronized static byte[] getCallUpData80(Order order) {
        try {
            return getCallUpData(order, 50, new PrinterWriter80mm());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] getCallUpData(Order order, int fontDivide, PrinterWriter printerWriter) throws IOException {
        // The title prints at size 1, then table name and serial number at size 8, then the
        // current time and the order's creation time at size 0.
        printTitle(fontDivide, printerWriter, ">>>订单叫起<<<" , 1 );
        print2Element( printerWriter ,"桌位号："+order.table_name  , "订单号：" + order.serial_no, 8);
        printerWriter.setFontSize(0);
        printerWriter.print("叫起时间:" + TimeUtils.getCurrentDateStr());
        printerWriter.printLineFeed();
        printerWriter.print("开单时间:" + order.create_time);
        printerWriter.printLineFeed();
        printerWriter.printLineFeed();
        printerWriter.feedPaperCut();
        return printerWriter.getData();
    }
    /***************************************************** 桌台操作打印 ******************************************************/
    public synchronized static byte[] getTableOpData58(Order order) {
        try {
            return getTableOpData(order, 40, new PrinterWriter58mm());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static byte[] getTableOpData80(Order order) {
        try {
            return getTableOpData(order, 50, new PrinterWriter80mm());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private  synchronized static  byte[] getTableOpData(Order order, int fontDivide, PrinterWriter printerWriter) throws IOException {
        printTitle(fontDivide, printerWriter, ">>>桌位变更<<<" , 1 );
        printerWriter.setFontSize(8);
        // At least two print_data entries are needed. Entry 0 is the operation type shown beside
        // the serial number, and entry 1 goes on its own line. With fewer, only the title and
        // change time print; a null print_data throws.
        if (order.print_data.size() > 1) {
            print2Element(printerWriter, "操作类型："+order.print_data.get(0), "订单号：" + order.serial_no, 8);
            printerWriter.print(order.print_data.get(1));
            printerWriter.printLineFeed();
        }
        printerWriter.print("变更时间:" + TimeUtils.getCurrentDateStr());
        printerWriter.printLineFeed();
        printerWriter.printLineFeed();
        printerWriter.feedPaperCut();
        return printerWriter.getData();
    }

}
