package com.galvivo.skin;

import android.app.Application;

import org.solvetra.qskinloader.SkinManager;

/**
 * 换肤帮助类
 */
public class SkinChangeHelper {
    private static final SkinChangeHelper instance = new SkinChangeHelper();

    public static SkinChangeHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        SkinManager.getInstance().init(application);
    }
}
