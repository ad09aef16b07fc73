/*
 * Lazily created singleton Handler bound to the main looper, used to run or post work on the UI
 * thread.
 */
package com.galvivo.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public class UIHandlerUtils extends Handler {

    private static UIHandlerUtils instance;

    public static UIHandlerUtils getInstance() {
        if (instance == null) {
            synchronized (UIHandlerUtils.class) {
                if (instance == null) {
                    instance = new UIHandlerUtils();
                }
            }
        }
        return instance;
    }

    private UIHandlerUtils() {
        super(Looper.getMainLooper());
    }

    /**
     * Returns true only when the runnable ran right away on the main thread. A posted runnable
     * returns false even though it will run later, and null also returns false.
     */
    public final boolean runOnUiThread(@NonNull Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        if (isMainThread()) {
            runnable.run();
            return true;
        } else {
            post(runnable);
            return false;
        }
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
