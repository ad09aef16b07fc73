/*
 * Forwards each message to an IWorkHandler held by weak reference, so queued messages don't keep
 * the worker alive; after it is collected, messages are dropped.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WorkHandler extends Handler {
    private WeakReference<IWorkHandler> targetRef;

    public WorkHandler(IWorkHandler worker) {
        targetRef = new WeakReference<>(worker);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (targetRef.get() == null)
            return;

        targetRef.get().handleWorkMessage(msg);
    }

    public interface IWorkHandler {
        void handleWorkMessage(Message msg);
    }

}
