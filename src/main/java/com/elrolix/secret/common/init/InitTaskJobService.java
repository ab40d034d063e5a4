/*
 * Receives jobs scheduled by TaskScheduler, reads the task key from the job extras, looks up the
 * pending Runnable in the TaskScheduler singleton and runs it on SafeExecutor. The lookup is in
 * memory, so a key whose entry is gone yields null and nothing runs.
 */
package com.elrolix.secret.common.init;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;

public class InitTaskJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {

        String key = params.getExtras().getString(TaskScheduler.KEY_TASK);
        if (!TextUtils.isEmpty(key)) {
            Runnable task = TaskScheduler.getInstance(this).getTask(key);
            postTask(task);
            Logger.debug("schedule task, key:" + key + ",task:" + (null == task ? "null" : task.getClass().getName()));
        }
        // Returning false tells JobScheduler the job is already finished, although the task is
        // still running on the executor.
        return false;
    }

    private void postTask(final Runnable task) {
        if (null == task) {
            return;
        }

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
