/*
 * Builds a ticket in memory as ESC/POS bytes: each call appends commands or GBK text to one
 * buffer, and nothing is sent to a printer here. The width helpers measure text in GBK bytes, one
 * per ASCII character and two per Chinese character. They measure against the line width for the
 * size last set, so set the size before drawing lines or two-column rows.
 */
package com.melrivel.roundtable.mobile.hardware.printer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Collects ESC/POS commands and GBK text for one ticket; getData returns the bytes so far. The
 * subclasses fix the line width in bytes of the small font and the widest image in dots.
 * Font size codes are those of Printer.size: 0 small, 8 medium (double height), 1 large (double
 * width and height, so half as many characters fit a line).
 */
public abstract class PrinterWriter {
    private static final Charset GBK = Charset.forName("GBK");

    private final ByteArrayOutputStream bos = new ByteArrayOutputStream();
    private final int lineWidth;
    private final int maxImageWidth;
    private int fontSize = 0;

    /**
     * Starts with ESC @, which resets the printer's modes.
     */
    protected PrinterWriter(int lineWidth, int maxImageWidth) throws IOException {
        this.lineWidth = lineWidth;
        this.maxImageWidth = maxImageWidth;
        write(0x1B, 0x40);
    }

    private void write(int... bytes) throws IOException {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, which is why printBitmap can
        // pass a value >> 8 as the high byte.
        for (int b : bytes) bos.write(b);
    }

    private void writeText(String text) throws IOException {
        if (text != null) bos.write(text.getBytes(GBK));
    }

    static int gbkLength(String text) {
        // Counts bytes, not characters; e.g. "合计" is 4 and "28.00" is 5.
        return text == null ? 0 : text.getBytes(GBK).length;
    }

    /**
     * Bytes of the given size that fit one line.
     */
    private int lineBytes(int size) {
        // Only code 1 doubles the width; medium (8) doubles only the height and keeps the full
        // line. E.g. a width of 32 stays 32, and becomes 16 at size 1.
        return size == 1 ? lineWidth / 2 : lineWidth;
    }

    private static String repeat(String mark, int bytes) {
        StringBuilder sb = new StringBuilder();
        // At least 1, so an empty mark cannot loop forever. Only whole marks are added; e.g. a
        // 2-byte mark over 5 bytes gives 2 marks.
        int markLength = Math.max(1, gbkLength(mark));
        for (int i = 0; i + markLength <= bytes; i += markLength) sb.append(mark);
        return sb.toString();
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(' ');
        return sb.toString();
    }

    public void print(String text) throws IOException {
        writeText(text);
    }

    public void printLineFeed() throws IOException {
        write(0x0A);
    }

    /**
     * A full line of '-', without a line feed.
     */
    public void printLine() throws IOException {
        writeText(repeat("-", lineBytes(fontSize)));
    }

    /**
     * A full line of '*' followed by a line feed.
     */
    public void printAstLine() throws IOException {
        writeText(repeat("*", lineBytes(fontSize)));
        printLineFeed();
    }

    /**
     * Left text at the start and right text at the end of one line at the current size, without a
     * line feed. When both do not fit, the left text gets a line of its own. textSize is not read:
     * the one caller passes 0 (small), which is never narrower than the current size.
     */
    public void printInOneLine(String left, String right, int textSize) throws IOException {
        int width = lineBytes(fontSize);
        // Example at width 32: left "合计" (4 bytes) and right "28.00" (5 bytes) leave a gap of 23
        // spaces.
        int gap = width - gbkLength(left) - gbkLength(right);
        if (gap < 1) {
            writeText(left);
            printLineFeed();
            // The right text is then right-aligned on the next line, or starts at the margin when
            // it alone is wider than the line.
            gap = Math.max(0, width - gbkLength(right));
            writeText(spaces(gap) + right);
        } else {
            writeText(left + spaces(gap) + right);
        }
    }

    /**
     * One line of mark with text in its middle, like "*****结账单*****", at size textSize, then a
     * line feed.
     */
    public void insertStrInMark(String text, String mark, int textSize) throws IOException {
        setFontSize(textSize);
        if (mark == null || mark.length() == 0) mark = " ";
        // Integer halving: e.g. width 32 and "结账单" (6 bytes) give 13 marks on each side, 32 bytes
        // in all. An odd remainder leaves the line one byte short.
        int side = Math.max(0, (lineBytes(textSize) - gbkLength(text)) / 2);
        String fill = repeat(mark, side);
        writeText(fill + text + fill);
        printLineFeed();
    }

    /**
     * GS v 0 raster image, scaled down to the paper's width; dark pixels print.
     */
    public void printBitmap(Bitmap bitmap) throws IOException {
        if (bitmap == null) return;
        if (bitmap.getWidth() > maxImageWidth) {
            // Keeps the aspect ratio; e.g. 768×200 scaled to a width of 384 becomes 384×100, and
            // the result has at least 1 row.
            int height = Math.max(1, bitmap.getHeight() * maxImageWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, maxImageWidth, height, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds up to whole bytes; e.g. a width of 380 needs 48 bytes per row, with the last 4
        // bits left blank.
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // m = 0 (normal density), then the width in bytes and the height in dots, each with its
        // low byte first.
        write(0x1D, 0x76, 0x30, 0x00, rowBytes & 0xFF, rowBytes >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int p = pixels[y * width + x];
                        // Luma with the 299/587/114 weights; a pixel at or below half alpha prints
                        // nothing, whatever its colour.
                        int gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                        if (Color.alpha(p) > 127 && gray < 128) b |= 0x80 >> bit;
                    }
                }
                bos.write(b);
            }
        }
    }

    /**
     * GS ! n: 0 small, 8 medium, 1 large; any other code prints small but is kept.
     */
    public void setFontSize(int size) throws IOException {
        fontSize = size;
        write(0x1D, 0x21, size == 1 ? 0x11 : size == 8 ? 0x01 : 0x00);
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * ESC 3 n line spacing in dots; 0 or less restores the default spacing (ESC 2).
     */
    public void setLineHeight(int height) throws IOException {
        // n is a single byte, so heights above 255 are clamped to 255.
        if (height <= 0) write(0x1B, 0x32);
        else write(0x1B, 0x33, Math.min(height, 255));
    }

    public void setEmphasizedOn() throws IOException {
        // ESC E 1 turns bold on, and it stays on until setEmphasizedOff sends ESC E 0.
        write(0x1B, 0x45, 0x01);
    }

    public void setEmphasizedOff() throws IOException {
        write(0x1B, 0x45, 0x00);
    }

    public void setAlignLeft() throws IOException {
        // ESC a n (0 left, 1 centre) applies to the lines that follow.
        write(0x1B, 0x61, 0x00);
    }

    public void setAlignCenter() throws IOException {
        write(0x1B, 0x61, 0x01);
    }

    /**
     * GS V 65 0: feeds to the cutter and cuts fully.
     */
    public void feedPaperCut() throws IOException {
        write(0x1D, 0x56, 0x41, 0x00);
    }

    /**
     * GS V 66 0: feeds to the cutter and cuts partially.
     */
    public void feedPaperCutPartial() throws IOException {
        write(0x1D, 0x56, 0x42, 0x00);
    }

    public byte[] getData() throws IOException {
        // Returns a copy of the bytes so far; writing can go on afterwards, and a later call
        // returns the longer stream.
        return bos.toByteArray();
    }
}
