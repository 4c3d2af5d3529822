/*
 * Records a print job as an ordered list of String[] rows, where element 0 is a TAG_* constant and
 * the rest are its arguments. CustomPrintFormat.getBytesV2 replays these same tags to drive a
 * printer writer. curFontSize mirrors the label in the last size row, so print(int, String) can
 * restore it. Adding rows never clears empty, so setNotEmpty must be called before getPrintData
 * returns anything.
 */
package com.melrivel.roundtable.mobile.hardware.printer;

import java.util.ArrayList;
import java.util.List;

public class PrintData {

    public static String FONT_SIZE_MAX = "大号" ;
    public static String FONT_SIZE_MID = "中号" ;
    public static String FONT_SIZE_MIN = "小号" ;



    public static final String TAG_STAR   = "TAG_STAR" ;
    public static final String TAG_LINE   = "TAG_LINE" ;
    public static final String TAG_TITLE  = "TAG_TITLE" ;
    public static final String TAG_2STR = "TAG_2STR" ;
    public static final String TAG_3STR = "TAG_3STR" ;
    public static final String TAG_4STR = "TAG_4STR" ;
    public static final String TAG_BITMAP = "TAG_BITMAP" ;
    public static final String TAG_NORMAL = "TAG_NORMAL" ;
    public static final String TAG_PAPERCUT = "TAG_PAPERCUT" ;
    public static final String TAG_PLAY_BUZZ = "TAG_PALY_BUZZ" ;
    public static final String TAG_SETSIZE = "TAG_SETSIZE" ;
    public static final String TAG_LINE_HEIGHT = "TAG_LINE_HEIGHT" ;

    /**
     * The same array instance is added for every star or divider row, so the list can hold
     * repeated references to one array.
     */
    private String STAR [] = {TAG_STAR} ;
    private String LINE [] = {TAG_LINE} ;
    private List<String[]> printData   = new ArrayList<>();
    public boolean empty = true;

    public String curFontSize = FONT_SIZE_MAX; //当前使用的字号

    public void printAstLine(){
        printData.add(STAR);
    }

    public void printTitle(String text){
        printData.add(new String[]{TAG_TITLE , text });
    }

    public void printTitle(String text , String textSize){
        printData.add(new String[]{TAG_TITLE , text , textSize });
    }

    public void print(String text){
        print( text , true);
    }
    // 普通打印
    public void print(String text , boolean wrap){
        printData.add(new String[]{TAG_NORMAL , text , ""+wrap });
    }

    // 类似 : 西红柿     ****1**** 这种打印
    public void print2Str(String left , String right ){
        printData.add(new String[]{TAG_2STR , left , right });
    }

    public void print3Str(String left , String mid , String right ){
        printData.add(new String[]{TAG_3STR , left , mid , right });
    }

    public void print4Str(String x1 , String x2 , String x3 , String x4 ){
        printData.add(new String[]{TAG_4STR , x1 , x2 , x3 , x4 });
    }

    public void printBitmap(String text){
        printData.add(new String[]{TAG_BITMAP , text  });
    }

    // 设置当前的打印字号
    public void setFontSize(String fontSize){
        curFontSize = fontSize ;
        printData.add(new String[]{TAG_SETSIZE , curFontSize  });
    }

    // 设置当前的打印字号: 1 为大号, 0 为小号, 其余为中号
    public void setFontSize(int fontSize){
        curFontSize = fontSize == 1 ? FONT_SIZE_MAX :
                fontSize == 0 ? FONT_SIZE_MIN : FONT_SIZE_MID  ;
        printData.add(new String[]{TAG_SETSIZE , curFontSize  });
    }

    // 设置换行高度
    public void setLineHeight(int height){
        printData.add(new String[]{TAG_LINE_HEIGHT , height+""  });
    }

    // 打印分割线
    public void printLine(){
        printData.add(LINE);
    }

    public void playBuzz(int times){
        printData.add(new String[]{TAG_PLAY_BUZZ , times+""  });
    }

    public void paperCut(){
        printData.add(new String[]{TAG_PAPERCUT});
    }

    public void printStar(){
        printData.add(STAR );
    }

    /**
     * This returns null while empty is true. Each call appends two blank wrapped rows, so calling
     * it twice adds four.
     */
    public List<String[]> getPrintData(){
        if(empty) return null;
        print("");
        print("");
        return printData;
    }

    public void setNotEmpty(){
        if(empty) empty = false ;
    }

    /**
     * The previous label is restored through setFontSize(String), so this call adds two
     * TAG_SETSIZE rows around the text.
     */
    public void  print(int fontSize , String text ){
        String cur = curFontSize ;
        setFontSize(fontSize);
        print(text);
        setFontSize(cur);
    }



}
