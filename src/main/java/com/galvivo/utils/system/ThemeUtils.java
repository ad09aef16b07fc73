/*
 * Makes an Activity translucent at runtime by calling non-public Activity members through
 * reflection. makeActivityTranslucent picks the path by SDK level: from 21 up, it reads the
 * activity's own ActivityOptions and passes them to the two-argument convertToTranslucent; below
 * that, it calls the one-argument form. Both paths find the listener parameter type by scanning
 * Activity's nested classes and pass null as the listener. Any Throwable is swallowed, so a failed
 * lookup or call just returns quietly.
 */
package com.galvivo.utils.system;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * ThemeUtils
 */

public class ThemeUtils {
    /**
     * Private constructor to prevent instantiation.
     */
    private ThemeUtils() {
    }

    /**
     * 透明化Activity
     *
     * @param activity
     */
    public static void makeActivityTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            convertToTranslucentWithOptions(activity);
        } else {
            convertToTranslucentLegacy(activity);
        }
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void convertToTranslucentLegacy(Activity activity) {
        try {
            Class[] arrayOfClass = Activity.class.getDeclaredClasses();
            int i = arrayOfClass.length;
            Class localClass = null;

            // Keeps the last nested class whose simple name contains the text. If none matches,
            // localClass stays null, the method lookup below throws, and the catch swallows it.
            for (int j = 0; j < i; j++) {
                Class claz = arrayOfClass[j];
                if (claz.getSimpleName().contains("TranslucentConversionListener")) {
                    localClass = claz;
                }
            }
            Method localMethod = Activity.class.getDeclaredMethod("convertToTranslucent", localClass);
            localMethod.setAccessible(true);
            // Wrapping null in an array passes one null argument; a bare null would be taken as
            // the varargs array itself, meaning zero arguments.
            localMethod.invoke(activity, new Object[]{null});
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Uses the convertToTranslucent overload that also takes the activity's ActivityOptions.
     *
     * @param activity
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void convertToTranslucentWithOptions(Activity activity) {
        try {
            // The options the activity was started with are read first so they can be passed on to
            // the conversion call.
            Method localMethod = Activity.class.getDeclaredMethod("getActivityOptions"
            );
            localMethod.setAccessible(true);
            Object options = localMethod.invoke(activity);
            Class[] arrayOfClass = Activity.class.getDeclaredClasses();
            int i = arrayOfClass.length;
            Class localClass = null;

            for (int j = 0; j < i; j++) {
                Class claz = arrayOfClass[j];
                if (claz.getSimpleName().contains("TranslucentConversionListener")) {
                    localClass = claz;
                }
            }
            Method localMethod2 = Activity.class.getDeclaredMethod("convertToTranslucent", localClass, android.app.ActivityOptions.class);
            localMethod2.setAccessible(true);
            // The (Object) cast keeps null as a single listener argument instead of letting it
            // stand for the varargs array.
            localMethod2.invoke(activity, (Object) null, options);
        } catch (Throwable localThrowable) {
        }
    }
}
