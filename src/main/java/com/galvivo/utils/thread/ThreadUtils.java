/*
 * Holds a Runnable that quits the current thread's looper, and a shared Handler.Callback that runs
 * a message's obj when it is a Runnable.
 */
package com.galvivo.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ThreadUtils
 */

public final class ThreadUtils implements Runnable {
    private ThreadUtils() {
    }

    // Quits the looper of the thread that runs this, if it has one.
    @Override
    public void run() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // quit drops any messages still queued without handling them.
            looper.quit();
        }
    }

    public static class ObjAsRunnableCallback implements Handler.Callback {
        public static final ObjAsRunnableCallback INSTANCE = new ObjAsRunnableCallback();

        private ObjAsRunnableCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks the message handled. False lets the Handler go on to its own
            // handleMessage.
            if (msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
                return true;
            }
            return false;
        }
    }
}
