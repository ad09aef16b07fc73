package com.galvivo.utils.device;

import android.os.Build;

import com.galvivo.utils.permission.RomUtils;

public class DeviceUtil {

    /**
     * ROMs whose own status bar handling does not honour the Android M light-status-bar flag
     * (MIUI, Flyme).
     */
    public static boolean isSpecialRom() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        return RomUtils.isMiui() || display.contains("flyme");
    }
}
