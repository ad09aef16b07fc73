/*
 * Makes the status bar of window transparent through StatusBarCompat's chosen implementation;
 * window must be set before running.
 */
package com.galvivo.utils.statusbar;

import android.view.Window;

final class StatusBarCompatWindowRunnable implements Runnable {
    Window window;

    @Override
    public void run() {
        StatusBarCompat.statusBarImpl.setTransparent(window);
    }
}
