/*
 * Process-wide singleton that defers a Runnable until the device has an unmetered network, using
 * JobScheduler. schedule stores a wrapped task in an in-memory map under its key and schedules a
 * job whose id is the key's hashCode and whose extras carry the key. InitTaskJobService later
 * fetches the wrapper by key and runs it, after which the wrapper cancels the job and removes the
 * entry. The map is not persisted, so a job delivered in a new process finds no task.
 */
package com.elrolix.secret.common.init;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.elrolix.secret.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class TaskScheduler {
    public static final String KEY_TASK = "key_task";

    private static TaskScheduler instance;

    private Map<String, Runnable> pendingTasks = new HashMap<>();
    private Context context;
    private JobScheduler jobScheduler;

    private TaskScheduler(Context context) {
        this.context = context;
        jobScheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Only the context passed on the first call is kept; later arguments are ignored.
     */
    public static TaskScheduler getInstance(Context context) {
        if (null == instance) {
            synchronized (TaskScheduler.class) {
                if (null == instance) {
                    instance = new TaskScheduler(context);
                }
            }
        }
        return instance;
    }

    public void schedule(String key, Runnable task) {
        // Scheduling the same key again replaces the stored task and, sharing the job id, the
        // pending job too.
        pendingTasks.put(key, new ScheduledTask(key, task));

        // Job ids come from key.hashCode, so two keys with equal hash codes replace each other's
        // job while keeping separate map entries.
        JobInfo.Builder builder = new JobInfo.Builder(key.hashCode(),
                new ComponentName(context.getPackageName(),
                        InitTaskJobService.class.getName()));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString(KEY_TASK, key);
        builder.setExtras(bundle);
        jobScheduler.schedule(builder.build());
        Logger.debug("schedule task when wifi connected, key:" + key);
    }

    public Runnable getTask(String key) {
        return pendingTasks.get(key);
    }

    private void cancel(String key) {
        pendingTasks.remove(key);
        jobScheduler.cancel(key.hashCode());
        Logger.debug("cancel schedule task, key:" + key);
    }

    private class ScheduledTask implements Runnable {
        private String key;
        private Runnable task;

        public ScheduledTask(String key, Runnable task) {
            this.key = key;
            this.task = task;
        }

        @Override
        public void run() {
            // cancel runs only if task.run returns normally; if it throws, the map entry and the
            // job stay.
            task.run();
            cancel(key);
            Logger.debug("schedule task when wifi connected");
        }
    }

}
