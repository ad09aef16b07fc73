package com.galvivo.utils.system;

import java.lang.reflect.Method;

public class SystemBarTintManager {
    /**
     * The emulator's navigation bar switch (system property qemu.hw.mainkeys): "1" no bar, "0" a
     * bar, null when unset.
     */
    public static String navBarOverride;

    static {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            navBarOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
            if (navBarOverride != null && navBarOverride.isEmpty()) {
                navBarOverride = null;
            }
        } catch (Throwable e) {
            navBarOverride = null;
        }
    }
}
