package com.galvivo.utils.utils;

import com.galvivo.utils.system.CommonUtils;

public class ScreenUtils {

    public static int getScreenWidth() {
        return CommonUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return CommonUtils.getScreenHeight();
    }
}
