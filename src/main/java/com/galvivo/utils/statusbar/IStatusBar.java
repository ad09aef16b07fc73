package com.galvivo.utils.statusbar;

import android.view.Window;

interface IStatusBar {
    void setTransparent(Window window);

    /**
     * @param isLightColor the colour is light, so the bar's icons should be dark
     */
    void setColor(Window window, int color, boolean isLightColor);
}
