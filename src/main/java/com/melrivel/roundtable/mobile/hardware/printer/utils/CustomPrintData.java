/*
 * Static pass-through to CustomPrintFormat, one method per paper layout; nothing is formatted
 * here.
 */
package com.melrivel.roundtable.mobile.hardware.printer.utils;

import com.melrivel.roundtable.mobile.hardware.printer.CustomPrintFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats print data sent by the server (one list of strings per line, see
 * CustomPrintFormat.getData58) into printer bytes; null when formatting fails.
 */
public class CustomPrintData {

    public static byte[] getData58(List<ArrayList<String>> dataList) {
        return CustomPrintFormat.getData58(dataList);
    }

    /**
     * Takes the same rows as getData58, laid out by the wider getData80 format.
     */
    public static byte[] getData80(List<ArrayList<String>> dataList) {
        return CustomPrintFormat.getData80(dataList);
    }
}
