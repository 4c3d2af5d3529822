/*
 * Fixes PrinterWriter at a line width of 48 bytes and an image width of 576 dots.
 */
package com.melrivel.roundtable.mobile.hardware.printer.utils;

import java.io.IOException;

/**
 * 80mm paper: 48 bytes a line, images up to 576 dots wide.
 */
public class PrinterWriter80mm extends PrinterWriter {

    public PrinterWriter80mm() throws IOException {
        super(48, 576);
    }
}
