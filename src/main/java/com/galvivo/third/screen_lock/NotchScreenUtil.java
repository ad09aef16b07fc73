package com.galvivo.third.screen_lock;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Height of the screen notch (cutout), 0 when the screen has none or it can't be told.
 */
public class NotchScreenUtil {

    public static int getNotchHeight(Context context) {
        // An activity window reports its cutout from API 28 on.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        // Some devices declare the notch as a system dimension.
        int identifier = context.getResources().getIdentifier("notch_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }
}
