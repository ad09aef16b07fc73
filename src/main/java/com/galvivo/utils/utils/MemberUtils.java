/*
 * Builds two lookup tables when the class loads: one mapping primitive classes to their wrapper
 * classes, and one mapping the other way.
 */
package com.galvivo.utils.utils;

import java.util.HashMap;
import java.util.Map;

public class MemberUtils {
   /**
    * Seven numeric and char primitives, from byte to double; boolean and void are not included.
    */
   private static final Class<?>[] primitiveTypes = new Class<?>[] { byte.class, short.class, char.class, int.class, long.class, float.class,
            double.class, };

    /**
     * <p>Maps primitive <code>Class</code>es to their corresponding wrapper <code>Class</code>.</p>
     */
   private static final Map<Class<?>, Class<?>> wrapperByPrimitive = new HashMap<Class<?>, Class<?>>();
    /**
     * <p>Maps wrapper <code>Class</code>es to their corresponding primitive types.</p>
     */
   private static final Map<Class<?>, Class<?>> primitiveByWrapper = new HashMap<Class<?>, Class<?>>();
    static {
        wrapperByPrimitive.put(boolean.class, Boolean.class);
        wrapperByPrimitive.put(byte.class, Byte.class);
        wrapperByPrimitive.put(char.class, Character.class);
        wrapperByPrimitive.put(short.class, Short.class);
        wrapperByPrimitive.put(int.class, Integer.class);
        wrapperByPrimitive.put(long.class, Long.class);
        wrapperByPrimitive.put(double.class, Double.class);
        wrapperByPrimitive.put(float.class, Float.class);
        // void maps to itself because it has no separate wrapper class.
        wrapperByPrimitive.put(void.class, void.class);
        for (Class<?> primitiveClass : wrapperByPrimitive.keySet()) {
            Class<?> wrapperClass = wrapperByPrimitive.get(primitiveClass);
            // Pairs whose key equals their value are skipped, so void gets no reverse entry: 9
            // forward entries yield 8 reverse ones.
            if (!primitiveClass.equals(wrapperClass)) {
                primitiveByWrapper.put(wrapperClass, primitiveClass);
            }
        }
    }
}
