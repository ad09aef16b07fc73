package com.galvivo.utils.thread;

/**
 * A task that brings its own thread priority (android.os.Process THREAD_PRIORITY_* values) to
 * PriorityThreadFactory.
 */
public class PriorityRunnable implements Runnable {
    private final int priority;
    private final Runnable runnable;

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
