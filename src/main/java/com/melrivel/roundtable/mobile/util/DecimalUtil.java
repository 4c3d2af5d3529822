/*
 * Rounds floats half up to a given number of decimals through BigDecimal and turns numbers into
 * text without trailing zeros. trim(String), parse and parseInt return 0 for null or unparsable
 * input instead of throwing.
 */
package com.melrivel.roundtable.mobile.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DecimalUtil {
    /**
     * 四舍五入
     * 截取float指定位小数
     */
    public static String stripTrailingZeros(float num, int scale) {
        // new BigDecimal(float) takes the exact binary value, so 0.1f starts as 0.100000001…,
        // becomes 0.10 at scale 2 and prints as "0.1". toPlainString keeps 100 as "100", where
        // stripTrailingZeros alone would show 1E+2.
        BigDecimal bigDecimal = new BigDecimal(num).setScale(scale, BigDecimal.ROUND_HALF_UP);
        BigDecimal stripped = bigDecimal.stripTrailingZeros();
        return stripped.toPlainString();
    }

    public static String stripTrailingZeros(String num, int scale) {
        // Float.valueOf throws for null or non-numeric text. Unlike parse, no default of 0 applies
        // here.
        float number = Float.valueOf(num);
        return stripTrailingZeros(number, scale);
    }

    public static float trim(float num) {
        return trim(num, 2);
    }

    public static float trim(String num) {
        float f = 0f;
        try {
            f = Float.parseFloat(num);
        } catch (Exception e) {
        }
        return trim(f, 2);
    }

    public static float parse(String num) {
        float f = 0f;
        try {
            f = Float.parseFloat(num);
        } catch (Exception e) {
        }
        return trim(f, 2);
    }

    public static int parseInt(String num) {
        int i = 0;
        try {
            i = Integer.parseInt(num);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * 四舍五入
     * 截取float指定位小数
     */
    public static float trim(float num, int scale) {
        BigDecimal bigDecimal = new BigDecimal(num).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.stripTrailingZeros().floatValue();
    }

    /**
     * 默认去零处理
     * */
    public static String trim2Str(float num) {
        return trim2Str(num,true);
    }

    public static String trim2Str(float num,boolean needSubZero) {
        // Concatenation uses Float.toString, so a whole number comes out as "3.0" before subZero
        // strips the ".0".
        String s = trim(num) + "";
        if(needSubZero)
            return subZero(s);
        else
            return s;
    }

    /**
     * 去零处理,1.01不变，1.00->1,100不变
     * */
    public static String subZero(String s) {
        // The indexOf > 0 check leaves strings that start with a dot, such as ".50", unchanged.
        if (!TextUtils.isEmpty(s) && s.contains(".") && s.indexOf(".") > 0) {//包含小数点的字符串
            //去掉浮点数字中结尾多余的"0",比如1.0000 返回1. 1.01  返回1.01
            return s.replaceAll("0+?$", "")
                    //去掉结尾多余的小数点,如:1. 显示1
                    .replaceAll("[.]$", "");
        } else {
            return s;
        }
    }
    public static String subZero(float num){
        return subZero(trim2Str(num));
    }
}
