/*
 * Encodes text as a QR code with zxing and paints it into an ARGB bitmap. Builder collects the
 * colour and contents, build copies them into an immutable QREncode, and encodeQR turns that into
 * pixels.
 */
package com.melrivel.roundtable.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * A QR code to draw (slip QR codes), made with zxing: dark modules in the chosen colour on white.
 */
public class QREncode {
    /**
     * The requested width and height in pixels; zxing scales the module grid to fill them.
     */
    private static final int SIZE = 300;
    private final int color;
    private final String contents;

    private QREncode(Builder builder) {
        color = builder.color;
        contents = builder.contents;
    }

    /**
     * A SIZE x SIZE bitmap, or null when zxing refuses the contents (e.g. too long).
     */
    public static Bitmap encodeQR(QREncode qr) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII contents such as Chinese text be encoded; a margin of 1 keeps a
        // one-module quiet zone instead of zxing's default of four.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(qr.contents, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix can be larger than SIZE when the code needs more modules than fit, so the
        // bitmap size is taken from the matrix.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) sits at y * width + x, which matches setPixels
                // with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? qr.color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static class Builder {
        /**
         * Black by default, so only a caller that wants another colour needs setColor.
         */
        private int color = Color.BLACK;
        private String contents;

        public Builder(Context context) {
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        /**
         * The values are copied, so changing the Builder afterwards does not affect a QREncode
         * that was already built.
         */
        public QREncode build() {
            return new QREncode(this);
        }
    }
}
