/*
 * Creates named threads whose wrapper runnable first sets the thread's Android priority and then
 * runs the task. The priority comes from the runnable when it is a PriorityRunnable, otherwise
 * from the constructor value. Anything thrown by the task is printed. In debug builds it is also
 * passed to the default uncaught handler; otherwise it is swallowed and the thread ends normally.
 */
package com.galvivo.utils.thread;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galvivo.utils.debug.DLog;

import java.util.concurrent.ThreadFactory;

/**
 * 支持设置优先级的ThreadFactory
 * 设置优先级的方式有两种
 *      1，设置priority 则在这个factory 产生的所有线程设置为这个priority,  2, 用PriorityRunnable 设置runable 优先级
 *
 * 如果runnable 不是PriorityRunnable  runnable 优先级为这个factory 构造函数的优先级
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;
    private final String threadName;

    /**
     * @param priority   优先级
     * @param threadName 线程名字
     */
    public PriorityThreadFactory(final int priority, final String threadName) {
        this.priority = priority;
        // A null or empty name falls back to "kgThread", and every thread from one factory gets
        // the same name.
        this.threadName = TextUtils.isEmpty(threadName) ? "kgThread" : threadName;
    }

    @Override
    public Thread newThread(@NonNull final Runnable runnable) {
        int hasPriority = this.priority;
        if (runnable instanceof PriorityRunnable) {
            hasPriority = ((PriorityRunnable) runnable).getPriority();
        }
        final int threadPriority = hasPriority;
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                try {
                    // Process.setThreadPriority acts on the calling thread, so it has to run here,
                    // inside the new thread, not in newThread.
                    android.os.Process.setThreadPriority(threadPriority);
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (DLog.isDebug()) {
                        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                        defaultHandler.uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        };
        return new Thread(runnable1, this.threadName);
    }
}
