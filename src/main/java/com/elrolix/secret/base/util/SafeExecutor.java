/*
 * Runs background work on one of two bounded thread pools and wraps each task in TimedRunnable, so
 * its duration and any throwable are logged. execute picks the normal pool unless the task is
 * marked low priority.
 */
package com.elrolix.secret.base.util;

import android.support.annotation.NonNull;

import com.elrolix.secret.base.log.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SafeExecutor {
    /**
     * Shared by both pools, so the numbers in thread names keep counting across them.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "SafeExecutor #" + count.getAndIncrement());
        }
    };


    /**
     * A ThreadPoolExecutor grows past its core size only when the queue is full. With 3 busy core
     * threads, tasks 4 to 515 wait in the 512-slot queue, tasks 516 and 517 start threads 4 and 5,
     * and any further task is rejected with RejectedExecutionException by the default policy.
     */
    public static final Executor executor = new ThreadPoolExecutor(3, 5,
            1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(512), threadFactory);

    /**
     * Behaves the same way with 2 core threads, up to 3 threads, and 200 queued tasks.
     */
    public static final Executor lowPriorityExecutor = new ThreadPoolExecutor(2, 3,
            1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(200), threadFactory);

    private SafeExecutor() {

    }


    public static void execute(Runnable runnable) {
        execute(runnable, false);
    }

    public static void execute(Runnable runnable, boolean isLowPriority) {
        if (isLowPriority) {
            lowPriorityExecutor.execute(new TimedRunnable(runnable));
        } else {
            executor.execute(new TimedRunnable(runnable));
        }
    }


    /**
     * Logs each task's duration. Throwables are logged and swallowed unless AppConfig.debug is
     * set, in which case they are rethrown to the pool's worker thread.
     */
    public static class TimedRunnable implements Runnable {
        private Runnable realTask;

        public TimedRunnable(Runnable runnable) {
            this.realTask = runnable;
        }

        @Override
        public void run() {
            try {
                Logger.verbose("before execute task: " + realTask.getClass().getName());
                long t = System.currentTimeMillis();
                realTask.run();
                Logger.verbose("after task: " + realTask.getClass().getName() + ",time:" + (System.currentTimeMillis() - t));
            } catch (Throwable t) {
                Logger.error("execute task error[" + realTask.getClass().getName() + "]", t);
                if (AppConfig.debug) {
                    // rethrow the error when the flag is set
                    throw t;
                }
            }
        }
    }
}
