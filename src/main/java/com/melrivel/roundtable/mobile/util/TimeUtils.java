/*
 * A thin static helper whose current-time string comes straight from DateUtil.
 */
package com.melrivel.roundtable.mobile.util;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateStr() {
        return DateUtil.getCurSimpleDate();
    }
}
