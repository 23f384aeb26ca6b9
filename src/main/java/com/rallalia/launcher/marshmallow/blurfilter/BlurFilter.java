/*
 * Blurs an Android bitmap in place with a two-pass stack blur of radius 2. First each row is
 * blurred horizontally into separate red, green and blue arrays. Then each column of those arrays
 * is blurred vertically and written back with each pixel's original alpha. Both passes keep
 * running weighted sums over a five-slot ring buffer, so each output pixel costs a fixed number of
 * additions and subtractions. The result goes into the same bitmap, which is also returned.
 */
package com.rallalia.launcher.marshmallow.blurfilter;

import android.graphics.Bitmap;

public final class BlurFilter {
    /**
     * Returns the instance it was given, and Bitmap.setPixels throws IllegalStateException if that
     * bitmap is immutable.
     */
    public static Bitmap blur(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();

        int[] currentPixels = new int[w * h];
        input.getPixels(currentPixels, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // t caches the index of the pixel entering the window: per column on the first row, then
        // per row on the first column. It is sized for the longer side because both passes reuse
        // it.
        int[] t = new int[Math.max(w, h)];

        // Lookup table for dividing by 9, the total of the kernel weights 1, 2, 3, 2, 1. The
        // largest possible sum, 255 * 9 = 2295, fits inside its 2304 entries.
        int[] divide = new int[256 * 9];
        for (int i = 0; i < divide.length; i++) {
            divide[i] = i / 9;
        }

        int[][] stack = new int[5][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int r1 = 2;
        int yi = 0;
        int rsum;
        int gsum;
        int bsum;
        int rinsum;
        int ginsum;
        int binsum;
        int routsum;
        int goutsum;
        int boutsum;
        int yw = 0;
        for (int y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Seeds the window for x = 0 with pixels -2..2, clamped to the row so the left edge
            // repeats pixel 0. The out sums hold the center and left half, and the in sums hold
            // the right half.
            for (int i = -2; i <= r1; i++) {
                int colorIndex = yw + (wm < i ? wm : (0 > i ? 0 : i));
                sir = stack[i + r1];
                sir[0] = (currentPixels[colorIndex] & 0xff0000) >> 16;
                sir[1] = (currentPixels[colorIndex] & 0x00ff00) >> 8;
                sir[2] = (currentPixels[colorIndex] & 0x0000ff) >> 0;
                // Weight example: i = -2 gives 1, i = 0 gives 3 and i = 2 gives 1. A uniform value
                // of 200 yields rsum = 1800, and divide[1800] = 200.
                rbs = r1 + 1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = r1;

            for (int x = 0; x < w; x++) {
                r[yi] = divide[rsum];
                g[yi] = divide[gsum];
                b[yi] = divide[bsum];
                // Slides the window one step: the left half's total is dropped, the oldest slot is
                // overwritten with the incoming pixel, and the new center moves into the outgoing
                // half.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // Adding 5 keeps the modulo operand non-negative. With stackpointer 2, this picks
                // slot (2 - 2 + 5) % 5 = 0, the leftmost pixel.
                stackstart = stackpointer - r1 + 5;
                sir = stack[stackstart % 5];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (y == 0) {
                    // The incoming index min(x + 3, w - 1) is computed on the first row only and
                    // reused for every row. Near the right edge it keeps repeating the last pixel.
                    t[x] = Math.min(x + r1 + 1, wm);
                }

                int position = yw + t[x];
                sir[0] = (currentPixels[position] & 0xff0000) >> 16;
                sir[1] = (currentPixels[position] & 0x00ff00) >> 8;
                sir[2] = (currentPixels[position] & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % 5;
                sir = stack[stackpointer % 5];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += w;
        }

        for (int x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts two rows above the top and is clamped to row 0. It stops advancing at the
            // last row, so short columns repeat their bottom pixel: with h = 2 the slots read rows
            // 0, 0, 0, 1, 1.
            int yp = -r1 * w;
            for (int i = -r1; i <= r1; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + r1];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = r1 + 1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = r1;
            for (int y = 0; y < h; y++) {
                // Preserve alpha channel: ( 0xff000000 & pix[yi] )
                currentPixels[yi] = (0xff000000 & currentPixels[yi])
                        | (divide[rsum] << 16) | (divide[gsum] << 8)
                        | divide[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - r1 + 5;
                sir = stack[stackstart % 5];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Stores a row offset, min(y + 3, h - 1) * w, which overwrites the horizontal
                    // pass's column indexes once they are no longer needed.
                    t[y] = Math.min(y + r1 + 1, hm) * w;
                }

                int p = x + t[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % 5;
                sir = stack[stackpointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += w;
            }
        }

        input.setPixels(currentPixels, 0, w, 0, 0, w, h);

        return input;
    }
}
