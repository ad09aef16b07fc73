/*
 * A single shared BaseSPTools instance bound to the preferences file named "SPTools". The holder
 * class creates it on the first getEditor call, and that construction reads
 * GlobalApp.getContext(), so setContext must run first.
 */
package com.galvivo.utils;

public class SPTools extends BaseSPTools {
    private static class SingleHolder{
        static SPTools instance=new SPTools();
    }

    private SPTools() {
        super(GlobalApp.getContext(), "SPTools");
    }

    /**
     * SharedPreferences 工具类，增强实用性
     */
    public static SPTools getEditor() {
        if (SingleHolder.instance == null) {
            synchronized (SPTools.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new SPTools();
                }
            }
        }

        return SingleHolder.instance;
    }
}
