package com.ralralio.homecontroller.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Frosted-glass backgrounds: what a parent view shows behind a target view, drawn small and
 * blurred.
 */
public class BlurBitmapUtil {

    /**
     * The part of parent that lies under target, drawn at 1/scale of its size and box-blurred with
     * the given radius (in pixels of the small picture); stretched back to target's size when set
     * as its background.
     */
    public static BitmapDrawable blurBitmap(View parent, View target, int radius, float scale) {
        int width = Math.max(1, (int) (target.getWidth() / scale));
        int height = Math.max(1, (int) (target.getHeight() / scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] parentAt = new int[2];
        int[] targetAt = new int[2];
        parent.getLocationInWindow(parentAt);
        target.getLocationInWindow(targetAt);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(parentAt[0] - targetAt[0], parentAt[1] - targetAt[1]);
        parent.draw(canvas);
        boxBlur(bitmap, radius);
        return new BitmapDrawable(parent.getResources(), bitmap);
    }

    /**
     * Sets blurBitmap's picture as target's background.
     */
    public static void blur(View parent, View target, int radius, float scale) {
        target.setBackground(blurBitmap(parent, target, radius, scale));
    }

    /**
     * Each pixel becomes the mean of the (2 * radius + 1) pixels around it, first along the rows,
     * then along the columns; the edges repeat their last pixel.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1) {
            return;
        }
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, out, w, h, 1, w, radius);
        blurPass(out, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs lines of length len; a line's pixels are step apart and lines start lineStep apart.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
        int n = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int c = in[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
