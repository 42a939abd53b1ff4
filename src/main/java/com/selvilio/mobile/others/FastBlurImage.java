/*
 * Produces a new ARGB_8888 bitmap by running a separable box blur, horizontal pass then vertical
 * pass, on an int array copy of the source's pixels. The two passes share one blur method and
 * differ only in how they step through the array. Each channel is averaged on its own, alpha
 * included.
 */
package com.selvilio.mobile.others;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run across the rows and then down the
 * columns; the source stays as it is.
 */
public class FastBlurImage {

    public static Bitmap build(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Second buffer of the same size: the row pass writes here and the column pass writes back
        // into pixels, so no pass reads what it is writing.
        int[] rows = new int[pixels.length];
        // Row pass: each line is a row of width pixels one apart, and rows start width apart.
        blur(pixels, rows, width, height, 1, width, radius);
        // Column pass: each line is a column of height pixels width apart, and columns start one
        // apart.
        blur(rows, pixels, height, width, width, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel of every line with its radius neighbours on either side, the edge pixel
     * standing in for those beyond the edge. step goes along a line, lineStep from line to line.
     */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        // Number of pixels averaged; radius 0 gives 1, so the output is a copy.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            // Seeds the sum for the first pixel; with radius 2 the clamped indices are 0,0,0,1,2,
            // so the edge pixel is counted three times.
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[start + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel before the four are packed back into
                // ARGB.
                out[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16
                        | (sum[2] / window) << 8 | sum[3] / window;
                // Slides the window one pixel on: adds the pixel entering at i+radius+1 and drops
                // the one leaving at i-radius, each clamped to the line.
                add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sum, in[start + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static void add(int[] sum, int color, int sign) {
        // An unsigned shift, so alpha comes out as 0 to 255 instead of being sign-extended to a
        // negative number.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xFF);
        sum[2] += sign * (color >> 8 & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }
}
