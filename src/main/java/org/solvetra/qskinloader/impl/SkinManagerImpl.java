package org.solvetra.qskinloader.impl;

import android.content.Context;

import org.solvetra.qskinloader.ISkinManager;

/**
 * Holds the application context; skins come from the app's own resources.
 */
public class SkinManagerImpl implements ISkinManager {
    private static final SkinManagerImpl instance = new SkinManagerImpl();
    private Context context;

    public static SkinManagerImpl getInstance() {
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
