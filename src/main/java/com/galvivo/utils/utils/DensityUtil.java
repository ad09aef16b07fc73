package com.galvivo.utils.utils;

import com.galvivo.utils.GlobalApp;

public class DensityUtil {

    /**
     * dp to pixels with the app's display density, rounded.
     */
    public static int dp2px(float dp) {
        float density = GlobalApp.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
