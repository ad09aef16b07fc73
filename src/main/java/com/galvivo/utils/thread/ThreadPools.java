/*
 * Lazily held singleton pool that runs tasks on background-priority threads named "kg_t_pools".
 * submitDelayed waits on the main-thread handler and then hands the task to the pool, so only the
 * delay is timed on the UI thread.
 */
package com.galvivo.utils.thread;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private ThreadPools() {
        PriorityThreadFactory factory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "kg_t_pools");
        // The LinkedBlockingQueue is unbounded, so ThreadPoolExecutor queues extra tasks instead
        // of adding threads: at most the 4 core threads run at once, and the max of 8 is never
        // reached.
        executor = new ThreadPoolExecutor(4, 8, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), factory);
    }

    private static class SingleHolder {
        static ThreadPools instance = new ThreadPools();
    }

    public static ThreadPools getInstance() {
        // The holder sets instance when SingleHolder is first loaded, so this null check normally
        // sees a value already.
        if (SingleHolder.instance == null) {
            synchronized (ThreadPools.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new ThreadPools();
                }
            }
        }
        return SingleHolder.instance;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public void submitDelayed(final Runnable runnable, long delayMillis) {
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPools.getInstance().submit(runnable);
            }
        }, delayMillis);
    }
    private ExecutorService executor;
}
