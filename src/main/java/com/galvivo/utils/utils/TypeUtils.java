package com.galvivo.utils.utils;

import android.content.Context;

import java.lang.reflect.Constructor;

public class TypeUtils {

    /**
     * A new instance of the class through its (Context) constructor, as views have.
     */
    public static <T> T newInstance(Class<T> clazz, Context context) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException("can't create " + clazz.getName(), e);
        }
    }
}
