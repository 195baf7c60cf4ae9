/*
 * Box-blurs a bitmap by averaging each pixel's square neighbourhood on a quarter-size copy, and
 * returns that small blurred bitmap.
 */
package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Picture helpers. */
public class ImageUtil {

    /**
     * A blurred copy of the bitmap (a box blur over the radius, on a quarter-size copy), for a
     * page's background.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Math.max keeps each side at least 1, so a 3-pixel-wide source gives width 1 rather than
        // 0.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
        int w = small.getWidth();
        int h = small.getHeight();
        // The radius shrinks with the picture but stays at least 1; radius 10 gives r 2, a 5 by 5
        // window.
        int r = Math.max(1, (int) radius / 4);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        // Clamping repeats the edge pixels, so every window counts (2r+1)²
                        // samples, which is 25 for r 2.
                        int px = Math.min(w - 1, Math.max(0, x + dx));
                        int py = Math.min(h - 1, Math.max(0, y + dy));
                        int c = in[py * w + px];
                        // The unsigned shift keeps alpha in 0..255.
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
