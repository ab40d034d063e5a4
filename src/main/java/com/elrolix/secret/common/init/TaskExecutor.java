/*
 * Static registry and dispatcher for InitTask instances: register adds tasks, and executePhase
 * picks those whose runtime mask contains the phase flag and dispatches each. Dispatch drops tasks
 * barred from non-main processes or failing shouldRun, then runs sync tasks on the main thread,
 * and async tasks either in order on one shared HandlerThread or on SafeExecutor. executeTask
 * re-checks shouldRun, times the run, logs slow ones, catches any Throwable and marks the task as
 * run even when it throws.
 */
package com.elrolix.secret.common.init;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;

import java.util.ArrayList;
import java.util.List;

public final class TaskExecutor {
    private static final String THREAD_NAME = "execute_task";
    /**
     * Duplicates are kept, and each registered entry is dispatched separately.
     */
    private static List<InitTask> tasks = new ArrayList<>();
    /**
     * Started in the static initializer so handler has a Looper; tasks posted to it run one at a
     * time in post order.
     */
    private static HandlerThread thread = new HandlerThread(THREAD_NAME);
    private static Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void register(InitTask task) {
        tasks.add(task);
    }

    /**
     * Synchronized on the class so dispatch loops for phases started from different threads do not
     * interleave; the tasks themselves may still run later on other threads.
     */
    public static synchronized void executePhase(Context ctx,
                                                 InitTask.RunPhase phase) {

        List<InitTask> list = filterTasks(phase);
        if (list == null || list.size() == 0) {
            return;
        }

        Logger.debug("execute task, runtime:" + phase.getFlag() + ", size:" + list.size());
        runTasks(ctx, phase, list);
    }

    private static void runTasks(final Context context,
                                 final InitTask.RunPhase phase, List<InitTask> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (final InitTask task : list) {
            if ((task.getRuntime() & phase.getFlag()) != phase.getFlag()) {
                continue;
            }

            dispatch(context, phase, task);
        }
    }

    private static void dispatch(final Context context,
                                 final InitTask.RunPhase phase, final InitTask task) {
        if (task == null) {
            return;
        }

        // AppHelper.isMainProcess decides; tasks that keep the default isProcessRestricted run in
        // every process.
        if (task.isProcessRestricted() && !AppHelper.isMainProcess(context)) {
            Logger.debug("Ignore task, task name:" + task.getClass().getName());
            return;
        }

        // Checked here to avoid posting work that would be dropped, and again in executeTask
        // because state may change before a posted task runs, e.g. another copy ran first.
        if (!task.shouldRun(phase)) {
            Logger.verbose("Task conditions are not met and ignored, task: " + task.getClass().getName());
            return;
        }

        if (!task.isAsync()) {
            // On the main thread the task runs inline, so executePhase returns only after it
            // finishes; from other threads it is posted to the main thread and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                long st = System.currentTimeMillis();
                executeTask(context, phase, task);
                reportUiTime(task, System.currentTimeMillis() - st);

            } else {
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        long st = System.currentTimeMillis();
                        executeTask(context, phase, task);
                        long spentTime = System.currentTimeMillis() - st;
                        reportUiTime(task, spentTime);

                    }
                });

            }

            // 此处应该是异步线程
        } else if (task.isAsync() && task.isHandlerThread()) {
            // One HandlerThread serves all such tasks, so a slow one delays the rest.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    executeTask(context, phase, task);
                }
            });
        } else if (task.isAsync() && !task.isHandlerThread()) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    executeTask(context, phase, task);
                }
            });
        }
    }

    private static void reportUiTime(InitTask task, long spentTime) {
        // Warns when a main-thread run exceeds 500 ms, e.g. 620 ms logs a warning and 120 ms a
        // debug line.
        if (spentTime > 500) {
            Logger.warn("[" + task.getClass().getName() + "]Execute init task in UI thread spent time:" + spentTime);
        } else {
            Logger.debug("[" + task.getClass().getName() + "]Execute init task in UI thread spent time:" + spentTime);
        }
    }

    private static void executeTask(Context context, InitTask.RunPhase phase, InitTask task) {
        if (!task.shouldRun(phase)) {
            Logger.verbose("Task conditions are not met and ignored, task: " + task.getClass().getName());
            return;
        }

        try {
            long st = System.currentTimeMillis();
            task.execute(phase);
            long spentTime = System.currentTimeMillis() - st;
            Logger.debug("execute task, task name:" + task.getClass().getName() + ",spent time:" + (spentTime) + ", process name:" + AppHelper.getProcessName(context) + ",runtime:" + phase.getFlag());
            // The 1500 ms threshold applies on every thread, separately from the 500 ms
            // main-thread check.
            if (spentTime > 1500) {
                Logger.warn("execute task[" + task.getClass().getName() + "] spent too much time:" + (spentTime));
            }

        } catch (Throwable e) {
            // Catching Throwable keeps one failing task from stopping the loop or the executor
            // thread; finally then records the run so the interval starts even after a failure.
            Logger.error("execute task error",
                    e,
                    new Object[]{"task",
                    task.getClass().getName()});

        } finally {
            task.markRun();
        }
    }

    private static List<InitTask> filterTasks(InitTask.RunPhase runtime) {
        // Returns null when nothing is registered, which executePhase treats like an empty list.
        if (tasks == null || tasks.size() == 0) {
            return null;
        }

        List<InitTask> result = new ArrayList<>();
        for (InitTask task : tasks) {
            if ((task.getRuntime() & runtime.getFlag()) == runtime.getFlag()) {
                result.add(task);
            }
        }

        return result;
    }

}
