package com.galvivo.views.widgets.drawer;

import android.view.View;

/**
 * Callbacks of a DrawerView; override only those needed.
 */
public class DrawerListener {

    public void onDrawerOpened(View drawerView) {
    }

    public void onDrawerClosed(View drawerView) {
    }

    public void onAnimationEnd(View drawerView) {
    }
}
