/*
 * Colours the status bar through an implementation picked once, when the class loads, from the API
 * level and DeviceUtil.isSpecialRom. setStatusBarColor posts the change to the window's decor view
 * and passes along whether the colour counts as light by isLightColor. The class also sets
 * fitsSystemWindows on the first content child and reads the status bar height from the
 * framework's dimension resources.
 */
package com.galvivo.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.device.DeviceUtil;

public class StatusBarCompat {
    public static String TAG;
    static IStatusBar statusBarImpl;

    static {
        // Order matters: API 23 and up uses the M variant unless the ROM is special, in which case
        // the Lollipop variant is chosen; below KitKat both calls do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DeviceUtil.isSpecialRom()) {
            statusBarImpl = new StatusBarMImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarImpl = new StatusBarLollipopImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarImpl = new StatusBarKitkatImpl();
        } else {
            statusBarImpl = new IStatusBar() {

                @Override
                public void setTransparent(Window window) {
                }

                @Override
                public void setColor(Window window, int colorOn, boolean isLightColor) {
                }
            };
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, final int color) {
        // A null activity is logged under the literal tag "TAG" and ignored.
        if (activity == null) {
            DLog.log("TAG","activity == null");
            return;
        }
        final Window window = activity.getWindow();
        View view =null;
        try {
            view = window.getDecorView();
        }catch (Exception e){
            DLog.log("TAG","view == null");
        }

        if (view != null) {
            // The colour is applied in a posted runnable on the view's message queue rather than
            // at once; if getDecorView failed, nothing is applied.
            view.post(new Runnable() {
                @Override
                public void run() {
                    statusBarImpl.setColor(window, color, isLightColor(color));
                }
            });
        }
    }

    /**
     * 按加权亮度判断颜色是否为浅色
     */
    public static boolean isLightColor(@ColorInt int color) {
        int blue = Color.blue(color);
        int green = Color.green(color);
        // The weights 38, 75 and 15 sum to 128, and >> 7 divides by 128, giving a weighted
        // brightness from 0 to 255; the shift binds looser than + and tighter than >. White gives
        // 255, so it counts as light. Pure yellow gives (9690 + 19125) >> 7 = 225, which is not
        // above 225, so it does not.
        return Color.red(color) * 38 + green * 75 + blue * 15 >> 7 > 225;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void setContentFitsSystemWindows(Window window, boolean fitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            // Only the first child of the content frame is changed; an empty content frame leaves
            // everything as it is.
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(fitsSystemWindows);
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight;
        statusBarHeight = getDimensionByName(context, "status_bar_height");
        return statusBarHeight;
    }

    /**
     * @param context  上下文
     * @param dimenName 资源名
     * @return 尺寸像素值
     */
    private static int getDimensionByName(Context context, String dimenName) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = res.getIdentifier(dimenName, "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }
}
