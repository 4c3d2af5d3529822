/*
 * Fixes PrinterWriter at a line width of 32 bytes and an image width of 384 dots.
 */
package com.melrivel.roundtable.mobile.hardware.printer.utils;

import java.io.IOException;

/**
 * 58mm paper: 32 bytes a line, images up to 384 dots wide.
 */
public class PrinterWriter58mm extends PrinterWriter {

    public PrinterWriter58mm() throws IOException {
        super(32, 384);
    }
}
