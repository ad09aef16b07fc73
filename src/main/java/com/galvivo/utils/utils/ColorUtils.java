/*
 * Picks an avatar background color from a fixed palette by hashing a seed with MD5. It caches one
 * GradientDrawable per color, so seeds that map to the same color share one instance. It also has
 * a luma-based brightness test.
 */
package com.galvivo.utils.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.galvivo.utils.encrypt.Md5Utils;

import java.util.HashMap;

public class ColorUtils {
    private static HashMap<Integer, Drawable> drawableCache = new HashMap();
    private static int[] colors = new int[]{-4864057, -5453872, -6447195,
            -6771284, -5787212, -8419694, -3689304, -3159611, -2105376,
            -8755356, -2781342};

    public ColorUtils() {
    }

    public static Drawable getAvatarDrawable(String seed) {
        if (TextUtils.isEmpty(seed)) {
            // Null and empty seeds become "0", so they all get the same color.
            seed = "0";
        }

        String uitHash = Md5Utils.md5(seed);
        // The index is the first byte of the hash string's bytes, taken modulo the palette length.
        int index = uitHash.getBytes()[0] % colors.length;
        int selColor = colors[index];
        GradientDrawable drawable;
        if (!drawableCache.containsKey(selColor)) {
            drawable = new GradientDrawable();
            // Shape 0 is GradientDrawable.RECTANGLE.
            drawable.setShape(0);
            drawable.setColor(selColor);
            drawableCache.put(selColor, drawable);
            return drawable;
        } else {
            // The cached drawable is shared, so a change one caller makes shows in every view
            // using that color.
            drawable = (GradientDrawable) drawableCache.get(selColor);
            drawable.setShape(0);
            return drawable;
        }
    }

    public static void setColors(int[] newColors) {
        // The cache is keyed by color value, so drawables made from the old palette stay in it
        // after a swap.
        colors = newColors;
    }

    public static boolean isLightColor(int color) {
        // Weights 0.299, 0.587 and 0.114 are the standard luma coefficients. The result is true
        // when darkness is at least 0.5: black gives 1.0 and true, white gives 0.0 and false.
        double darkness = 1.0D - (0.299D * (double) Color.red(color)
                + 0.587D * (double) Color.green(color)
                + 0.114D * (double) Color.blue(color)) / 255.0D;
        return darkness >= 0.5D;
    }
}
