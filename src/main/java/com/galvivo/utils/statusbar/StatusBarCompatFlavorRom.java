/*
 * Detects a MIUI or Meizu build and keeps one matching ILightStatusBar instance, chosen once at
 * class load with MIUI tested first. If neither is detected, an empty anonymous implementation is
 * kept.
 */
package com.galvivo.utils.statusbar;

import android.os.Build;

import java.io.IOException;

class StatusBarCompatFlavorRom {
    static ILightStatusBar lightStatusBarImpl;

    static {
        if (MIUILightStatusBarImpl.isMiuiSupported()) {
            lightStatusBarImpl = new MIUILightStatusBarImpl();
        } else if (MeizuLightStatusBarImpl.isMeizuSupported()) {
            lightStatusBarImpl = new MeizuLightStatusBarImpl();
        } else {
            lightStatusBarImpl = new ILightStatusBar() {
            };
        }
    }

    interface ILightStatusBar {
    }

    static class MIUILightStatusBarImpl implements ILightStatusBar {


        static boolean isMiuiSupported() {
            try {
                final BuildProperties prop = BuildProperties.newInstance();
                // Any one of the three system properties being present counts as MIUI; an
                // IOException while reading the properties counts as not MIUI.
                return prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null;

            } catch (final IOException e) {
                return false;
            }
        }

    }

    static class MeizuLightStatusBarImpl implements ILightStatusBar {


        /**
         *
         * 判别当前手机是否是魅族
         */
        static boolean isMeizuSupported() {
            try {
                // getMethod throws rather than returning null, so this is true exactly when Build
                // has a public hasSmartBar method.
                return Build.class.getMethod("hasSmartBar") != null;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            }
        }

    }

}
