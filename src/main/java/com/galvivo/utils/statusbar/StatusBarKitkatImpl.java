package com.galvivo.utils.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * KitKat: the bar is translucent and a view of the colour is laid under it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class StatusBarKitkatImpl implements IStatusBar {
    private static final String TAG_STATUS_BAR_VIEW = "StatusBarKitkatImpl.view";

    @Override
    public void setTransparent(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void setColor(Window window, int color, boolean isLightColor) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View bar = decor.findViewWithTag(TAG_STATUS_BAR_VIEW);
        if (bar == null) {
            int height = 0;
            int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height = window.getContext().getResources().getDimensionPixelSize(id);
            }
            bar = new View(window.getContext());
            bar.setTag(TAG_STATUS_BAR_VIEW);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        bar.setBackgroundColor(color);
    }
}
