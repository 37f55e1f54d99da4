package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Blur of bitmaps computed in Java (no RenderScript): the bitmap is scaled down, blurred with
 * three box passes (close to a gaussian blur of the same radius), and scaled back up.
 */
public class BlurBuilderV2 {

    private static final String TAG = BlurBuilderV2.class.getSimpleName();
    private static final float BITMAP_SCALE = 0.4f;
    private static final float MAX_RADIUS = 25f;

    /**
     * @param radius the blur radius in pixels of the original bitmap, up to 25
     * @return a new blurred bitmap of the same size
     */
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);

        int boxRadius = Math.round(Math.min(Math.max(radius, 0f), MAX_RADIUS) * BITMAP_SCALE);
        if (boxRadius > 0) {
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, boxRadius, true);
                boxBlur(buffer, pixels, width, height, boxRadius, false);
            }
            small = small.copy(Bitmap.Config.ARGB_8888, true);
            small.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }

    /**
     * The screen of the activity (its content without the status bar), blurred.
     */
    public static Bitmap getAppBackgroundBlurred(Context context, int radius) {
        try {
            return blur(context, Blur.takeScreenshot((Activity) context), radius);
        } catch (Exception e) {
            GBLog.e(TAG, "Can't blur the screen", e);
            return null;
        }
    }

    /** One horizontal or vertical pass of a box blur of each ARGB channel, from src to dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
