/*
 * Static printing helpers: a day-of-month check kept in SPUtils, and byte-array concatenation.
 */
package com.melrivel.roundtable.mobile.hardware.printer.utils;

import com.melrivel.roundtable.mobile.util.SPUtils;

public class PrinterUtils {

    private PrinterUtils() {
    }

    /**
     * True when day is the saved day of month (50, i.e. never, until one is saved). With save the
     * day is saved afterwards, so the next call for it is true.
     */
    public static boolean isToday(int day, boolean save) {
        boolean today = day == SPUtils.getDayOfMonth();
        // Saved whether or not the day matched, so a new day replaces the old one.
        if (save) SPUtils.setDayOfMonth(day);
        return today;
    }

    public static byte[] mergeByteArray(byte[] first, byte[] second) {
        // A null array throws; e.g. arrays of lengths 3 and 2 give 5 bytes, first then second, and
        // two empty arrays give an empty result.
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
