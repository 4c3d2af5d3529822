/*
 * Static float arithmetic on decimal strings. The inputs go through BigDecimal, and add, subtract,
 * multiply and divide then round their result to two decimals. Formatting helpers support this and
 * also drop a zero fraction from text.
 */
package com.melrivel.roundtable.mobile.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class ArithUtil {

    // 提供精确计算的的类
    // 默认除法运算精度
    private static final int DEF_DIV_SCALE = 2;

    // 这个类不能实例化
    private ArithUtil() {
    }

    // 精确的加法运算
    public static float add(String value1, String value2) {
        // add, subtract, multiply and divide all narrow the BigDecimal result to float, format it
        // with two decimals and parse it back. So multiply("1.5", "1.25") gives 1.875, which
        // rounds half up to 1.88. A null argument becomes the text "null", and BigDecimal rejects
        // it with NumberFormatException.
        BigDecimal b1 = new BigDecimal(value1 + "");
        BigDecimal b2 = new BigDecimal(value2 + "");
        return str2float(float2Str(b1.add(b2).floatValue()));
    }

    // 精确的减法运算
    public static float subtract(String value1, String value2) {
        BigDecimal b1 = new BigDecimal(value1 + "");
        BigDecimal b2 = new BigDecimal(value2 + "");
        return str2float(float2Str(b1.subtract(b2).floatValue()));
    }

    // 精确的乘法运算
    public static float multiply(String value1, String value2) {
        BigDecimal b1 = new BigDecimal(value1 + "");
        BigDecimal b2 = new BigDecimal(value2 + "");
        return str2float(float2Str(b1.multiply(b2).floatValue()));
    }

    // 精确的除法运算, 使用默认精度, 以后的
    // 数字四舍五入。
    public static float divide(String value1, String value2) {
        // DEF_DIV_SCALE is 2, so the quotient is rounded half up to two decimals: "2" / "3"
        // gives 0.67.
        return divide(value1, value2, DEF_DIV_SCALE);
    }

    // * 相除取余
    public static float divideAndRemainder(String value1, String value2) {
        // Only the remainder is returned, and it is not rounded. "7" and "3" give 1.0, and a zero
        // divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        BigDecimal[] result = b1.divideAndRemainder(b2);
        return result[1].floatValue();
    }


    // 精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
    public static float divide(String value1, String value2, int scale) {
        // 如果精度小于0，抛出异常
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive " +
                    "integer or zero");
        }
        BigDecimal b1 = new BigDecimal(value1 + "");
        BigDecimal b2 = new BigDecimal(value2 + "");
        // The quotient is rounded at scale and then still cut to two decimals by float2Str.
        // divide("1", "3", 4) gives 0.3333 and then 0.33.
        return str2float(float2Str(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue()));


    }

    public static float str2float(String floatStr) {
        return Float.parseFloat(floatStr);
    }

    public static String float2Str(float floatValue) {
        // Locale.US keeps the decimal separator a dot, so str2float can parse the text on any
        // device locale.
        return String.format(Locale.US, "%.2f", floatValue);
    }
    /** 比如1.0000 返回1 1.01  返回1.01 */
    public static String subZeroAndDot(String s){
        if(!TextUtils.isEmpty(s)){
            // Only the text after the first dot is tested. If it parses to zero, the dot and
            // everything after it are removed. "2." keeps its dot because its fraction is empty,
            // and a non-numeric fraction throws NumberFormatException.
            if(s.contains(".")){
               String fromDot=s.substring(s.indexOf("."));
                if(!TextUtils.isEmpty(fromDot) && fromDot.contains(".")){
                   String fraction=fromDot.substring(fromDot.indexOf(".")+1);
                    if(!TextUtils.isEmpty(fraction) && Float.parseFloat(fraction)==0){
                        s = s.substring(0, s.indexOf("."));
                    }
                }
            }

        }
        return s;
    }
}
