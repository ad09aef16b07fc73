package com.galvivo.utils;

import android.view.View;

/**
 * A click listener that lets through one click per half second, so a double tap acts once.
 */
public abstract class OnClickFilteListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onFilteredClick(v);
    }

    public abstract void onFilteredClick(View v);
}
