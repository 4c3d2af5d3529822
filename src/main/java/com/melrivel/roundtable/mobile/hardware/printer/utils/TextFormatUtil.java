/*
 * Builds one printed text line from weighted columns. addLineElement queues each column's text,
 * weight and alignment in three parallel lists that stay index-aligned. endLine turns the weights
 * into byte widths and pads each text with spaces to its width, measured by
 * PrinterWriter.gbkLength. It then clears the lists, so each endLine uses exactly the columns
 * added since the previous one, in the order they were added.
 */
package com.melrivel.roundtable.mobile.hardware.printer.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one line of columns whose widths follow their weights, measured in GBK bytes (a
 * Chinese character takes two). The line is 32 bytes unless setLineByteSize says otherwise.
 */
public class TextFormatUtil {
    private int lineByteSize = 32;
    private final List<String> texts = new ArrayList<>();
    private final List<Float> weights = new ArrayList<>();
    private final List<Integer> aligns = new ArrayList<>();

    public void setLineByteSize(int lineByteSize) {
        this.lineByteSize = lineByteSize;
    }

    public void addLineElement(String text, float weight) {
        addLineElement(text, weight, 0);
    }

    /**
     * @param align 2 right-aligns the text within the column; anything else is left
     */
    public void addLineElement(String text, float weight, int align) {
        texts.add(text == null ? "" : text);
        weights.add(weight);
        aligns.add(align);
    }

    /**
     * Returns the columns added since the last call, ending with "\n", and starts a new line. A
     * first column too long for its width is printed on a line of its own; other columns that
     * do not fit take the room they need.
     */
    public String endLine() {
        float total = 0;
        for (float w : weights) total += w;
        int[] widths = new int[texts.size()];
        int used = 0;
        for (int i = 0; i < widths.length; i++) {
            // Each width is the floor of its share. With 32 bytes and weights 1, 1, 1, every
            // column gets (int)(32 / 3) = 10, so 30 bytes are used.
            widths[i] = (int) (lineByteSize * weights.get(i) / total);
            used += widths[i];
        }
        // The 2 bytes lost to rounding go to the first column, making it 12, so the widths always
        // sum to lineByteSize; at least one column must have been added, since this indexes the
        // first width.
        widths[0] += lineByteSize - used;

        StringBuilder line = new StringBuilder();
        for (int i = 0; i < widths.length; i++) {
            String text = texts.get(i);
            int pad = widths[i] - PrinterWriter.gbkLength(text);
            // A first column wider than its share is written whole, followed by a newline, and its
            // column is then filled with spaces so the other columns still start where they
            // normally would.
            if (i == 0 && pad < 0) {
                line.append(text).append('\n');
                text = "";
                pad = widths[0];
            }
            // Any other column that overflows gets no padding and pushes the rest of the line to
            // the right.
            pad = Math.max(0, pad);
            int before = aligns.get(i) == 2 ? pad : 0;
            appendSpaces(line, before);
            line.append(text);
            appendSpaces(line, pad - before);
        }
        texts.clear();
        weights.clear();
        aligns.clear();
        return line.append('\n').toString();
    }

    private static void appendSpaces(StringBuilder sb, int n) {
        for (int i = 0; i < n; i++) sb.append(' ');
    }
}
