/*
 * Base for startup tasks that TaskExecutor selects by phase flag and runs. Each subclass supplies
 * doExecute and may override the hooks for threading, process restriction, skipping and minimum
 * interval. shouldRun decides eligibility from an in-memory run counter for the application phase,
 * and from a per-class timestamp in the "task_info" preferences otherwise; markRun updates both
 * after each run.
 */
package com.elrolix.secret.common.init;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class InitTask {
    /**
     * Bit flags, one per phase, so a runtime value can combine phases with OR; TaskExecutor tests
     * membership with a mask, e.g. runtime 0x3 matches application (0x1) and active (0x2).
     */
    public static final int FLAG_APPLICATION = 0x1;
    public static final int FLAG_ACTIVE = 0x1 << 1;
    public static final int FLAG_PAGE_SWITCH = 0x1 << 2;
    public static final int FLAG_HOME = 0x1 << 3;

    /**
     * Counts runs in this process only and is not persisted, so hasRun is false again after a
     * restart.
     */
    private int runCount;
    protected Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    public void execute(RunPhase runPhase) {
        doExecute(runPhase);
    }

    /**
     * Phases this task joins, as an OR of FLAG_ values; the default is the application phase
     * alone, so a subclass overrides it to join others.
     */
    protected int getRuntime() {
        return RunPhase.application.getFlag();
    }

    /**
     * TaskExecutor calls this from a finally block, so a task that threw still counts as run and
     * gets a stored timestamp.
     */
    public void markRun() {
        runCount++;
        saveLastRunTime();
    }

    public boolean hasRun() {
        return runCount > 0;
    }

    /**
     * For the application phase with the default interval of 0, the task runs once per process.
     * Otherwise it runs if isSkipped is true or at least getMinInterval ms passed since the stored
     * time, e.g. interval 3600000 and last run 1000 ms ago gives false. Math.abs also lets it run
     * if the clock moved back by at least the interval.
     */
    public boolean shouldRun(RunPhase runPhase) {
        long interval = getMinInterval();
        if (runPhase.getFlag() == FLAG_APPLICATION && interval <= 0) {
            return !hasRun();
        }

        return isSkipped(runPhase) || Math.abs(System.currentTimeMillis() - getLastRunTime()) >= interval;
    }

    private void saveLastRunTime() {
        // Keyed by the simple class name, so subclasses with equal simple names in different
        // packages share one timestamp; commit writes synchronously on the calling thread.
        getPrefs().edit().putLong(getClass().getSimpleName(), System.currentTimeMillis()).commit();
    }

    protected long getLastRunTime() {
        // Returns 0 when nothing is stored, so the elapsed time is the whole epoch and passes any
        // interval.
        return getPrefs().getLong(getClass().getSimpleName(), 0);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("task_info", Context.MODE_PRIVATE);
    }

    private boolean isOtherRuntime() {
        return getRuntime() != FLAG_APPLICATION && getRuntime() != FLAG_ACTIVE
                && getRuntime() != FLAG_PAGE_SWITCH;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InitTask)) {
            return false;
        }

        InitTask task = (InitTask) o;
        return task.getClassName().equals(getClassName()) && task.isAsync() == isAsync()
                && task.getRuntime() == getRuntime();
    }

    @Override
    public int hashCode() {
        return getClassName().hashCode();
    }

    private String getClassName() {
        return getClass().getName();
    }

    /**
     * execute the task logic
     */
    protected abstract void doExecute(RunPhase runPhase);

    protected boolean isProcessRestricted() {
        return false;
    }

    /**
     * 是否异步执行
     *
     * @return 是否是异步执行
     */
    protected boolean isAsync() {
        return false;
    }

    /**
     * Returning true bypasses the interval test in shouldRun, but not the once-per-process test
     * used for the application phase with no interval.
     */
    protected boolean isSkipped(RunPhase runPhase) {
        return false;
    }

    /**
     * Only consulted for async tasks: true posts to TaskExecutor's single HandlerThread, false to
     * SafeExecutor.
     */
    public boolean isHandlerThread() {
        return false;
    }

    protected long getMinInterval() {
        return 0;
    }

    /**
     * toString returns the numeric flag, so logs print e.g. 2 for active.
     */
    public enum RunPhase {
        application(InitTask.FLAG_APPLICATION),
        active(InitTask.FLAG_ACTIVE),
        page_switch(InitTask.FLAG_PAGE_SWITCH),
        home(InitTask.FLAG_HOME);
        private final int flag;

        RunPhase(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return this.flag;
        }

        @Override
        public String toString() {
            return getFlag() + "";
        }
    }
}
