package com.galvivo.utils.system;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import com.galvivo.utils.cache.LabSp;

/**
 * SystemProperty
 * system properties obtainer.
 */
public class SystemProperty {

    /**
     * -1 means not yet computed. A computed 0 (no bar) is kept and never recomputed.
     */
    private static int navigationBarHeight = -1;// 底部导航栏的高度
    private static int statusBarHeight = -1;//状态栏的高度
    private static int softKeyboardWindowHeight = -1;//软键盘高
    /**
     * 0 means not yet measured. Both sides are filled together by whichever getter runs first with
     * a non-null context. min/max gives the same values in either orientation.
     */
    private static int shortSide;
    private static int longSide;
    private static int reservedSize;

    public static int getNavigationBarHeight( Context context) {
        if (navigationBarHeight < 0) {
            navigationBarHeight = computeNavigationBarHeight(context);
        }
        return navigationBarHeight;
    }

    public static int getStatusBarHeight( Context context) {
        if (statusBarHeight < 0) {
            statusBarHeight = getSystemDimension(context.getResources(), "status_bar_height");
        }
        return statusBarHeight;
    }


    public static void setSoftKeyboardWindowHeight(Context context, int height) {
        softKeyboardWindowHeight = height;
        // The value is kept in memory and also persisted under "kg_soft_keyboard_window_height".
        LabSp.getInstance(context).put("kg_soft_keyboard_window_height", height);
    }





    /**
     * Height of the system navigation bar, or 0 when there is none.
     *
     * @param context
     * @return
     */
    private static int computeNavigationBarHeight( Context context) {
        Resources resources = context.getResources();
        // The SDK check comes first, so hasNavigationBar is consulted only on API 14 and above.
        // Otherwise the result is 0.
        if (Build.VERSION.SDK_INT >= 14&&hasNavigationBar(context)) {
            return getSystemDimension(resources, "navigation_bar_height");
        }
        return 0;
    }

    /**
     *
     * Check whether the device has navigation bar by "config_showNavigationBar".
     *
     * @return true indicate that it has navigation bar. other false.
     */
    private static boolean hasNavigationBar( Context context) {
        Resources resources = context.getResources();
        boolean has;
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        // getIdentifier returns 0 when the platform does not define config_showNavigationBar. In
        // that case a device without a permanent menu key is taken to have a navigation bar.
        if (resourceId != 0) {
            // the override forces the navigation bar off ("1") or on ("0").
            has = resources.getBoolean(resourceId);
            String navBarOverride;


            {
                navBarOverride = SystemBarTintManager.navBarOverride;
            }
            if ("1".equals(navBarOverride)) {
                has = false;
            } else if ("0".equals(navBarOverride)) {
                has = true;
            }
            return has;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Pixel size of a system dimension resource.
     *
     * @param resources   resources
     * @param dimenName name of the system dimension resource
     * @return integer, 0 if the resource is not found.
     */
    private static int getSystemDimension(Resources resources, String dimenName) {

        int resourceId = resources.getIdentifier(dimenName, "dimen", "android");
        int size = 0;
        // A missing resource yields id 0, and the size stays 0.
        if (resourceId > 0) {
            size = resources.getDimensionPixelSize(resourceId);
        }
        return size;
    }

    public static int getShortSide(Context context) {
        // With a null context, the cached value is returned as is, which is 0 if never measured.
        if (shortSide == 0 && context != null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            shortSide = Math.min(screenWidth, screenHeight);
            longSide = Math.max(screenWidth, screenHeight);
        }
        return shortSide;
    }

    public static int getLongSide(Context context) {
        if (longSide == 0 && context != null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            shortSide = Math.min(screenWidth, screenHeight);
            longSide = Math.max(screenWidth, screenHeight);
        }
        return longSide;
    }
}
