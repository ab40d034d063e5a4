/*
 * Runs background sync work under the Android job scheduler: scheduleJob queues a job whose extras
 * carry an action code, and onStartJob sends that code to a sync, upload, download or
 * remote-removal step. Sync and upload first need an account name and the backup preference, while
 * download and removal run without checks. The syncJobParameters field is the only shared state;
 * after startSync returns, it shows whether the sync went to SafeExecutor and will be finished
 * from there.
 */
package com.elrolix.secret.sync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.sync.task.DownloadManager;
import com.elrolix.secret.sync.task.RemoteItemRemover;
import com.elrolix.secret.sync.task.UploadManager;

public class SyncJobSchedulerService extends JobService {

    public static final int ACTION_SYNC = 1;
    public static final int ACTION_UPLOAD = 2;
    public static final int ACTION_DOWNLOAD = 3;
    public static final int ACTION_REMOVE_ITEMS = 4;

    /**
     * Holds a sync job's parameters while startSync decides; it stays non-null only when the sync
     * went to SafeExecutor, so onStartJob's finally block does not finish the job itself.
     */
    private JobParameters syncJobParameters;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // A bundle without this key yields 0, which matches no case, so the job is simply
        // finished.
        int action = jobParameters.getExtras().getInt("action");
        Logger.debug("[SyncJobSchedulerService]receive action, action:" + action);
        try {
            switch (action) {
                case ACTION_SYNC:
                    syncJobParameters = jobParameters;
                    startSync();
                    break;
                case ACTION_UPLOAD:
                    startUpload();
                    break;
                case ACTION_DOWNLOAD:
                    startDownload();
                    break;
                case ACTION_REMOVE_ITEMS:
                    startRemoveItems();
                    break;
                default:
                    break;
            }
        } finally {
            // Reached for every action, unknown ones included; a sync handed off to the executor
            // finishes when it ends. false means the scheduler never retries this job.
            if (syncJobParameters != jobParameters) {
                jobFinished(jobParameters, false);
            }
        }
        // true keeps the job active until jobFinished is called, either in the finally block or by
        // the sync runnable.
        return true;
    }

    public static void scheduleJob(Context context, int action, long delay) {

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt("action", action);

        // The job id comes from the action's decimal string, so each action has one fixed id;
        // action 2 gives "2".hashCode() = 50, and scheduling the same action again replaces its
        // pending job.
        JobInfo.Builder builder = new JobInfo.Builder(("" + action).hashCode(), new ComponentName(context.getPackageName(),
                SyncJobSchedulerService.class.getName()));

        builder.setMinimumLatency(delay);
        builder.setExtras(persistableBundle);


        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        int resultCode = jobScheduler.schedule(builder.build());
        Logger.debug("start SYNC JobScheduler Service, action:" + action
                + ",result:" + resultCode);

    }

    private void startSync() {
        final JobParameters params = syncJobParameters;
        // Cleared first so every early return below leaves the field null and onStartJob finishes
        // the job at once.
        syncJobParameters = null;
        // get account first
        String userName = ServiceRegistry.getLogin().getAccountName(this);
        if (TextUtils.isEmpty(userName) || !isBackupEnabled()) {
            Logger.debug("start to do sync action but not ready");
            return;
        }

        // Pending uploads come first; no sync runs in this job.
        if (UploadManager.hasPendingUploads(this)) {
            Logger.debug("start to do upload action before sync");
            UploadManager.upload(this);
        } else {
            //do sync
            Logger.debug("start to do sync action");
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        new SyncTask().sync(SyncJobSchedulerService.this);
                    } finally {
                        // Runs even if sync throws, so the job still ends.
                        jobFinished(params, false);
                    }
                }
            });
            // Restored only on this path, so onStartJob leaves finishing to the runnable.
            syncJobParameters = params;
        }
    }

    private void startUpload() {
        // get account first
        String userName = ServiceRegistry.getLogin().getAccountName(this);
        if (TextUtils.isEmpty(userName) || !isBackupEnabled()) {
            Logger.debug("start to do sync action but not ready");
            return;
        }

        Logger.debug("start to do upload action");
        UploadManager.upload(this);
    }

    private void startDownload() {
        Logger.debug("start to do download action");
        DownloadManager.download(this);
    }

    private void startRemoveItems() {
        Logger.debug("start to do remove items from server");
        RemoteItemRemover.removeItems(this);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false asks the scheduler not to reschedule a job stopped early.
        return false;
    }

    private boolean isBackupEnabled() {
        // Backup counts as off when the preference was never stored.
        return Preferences.getBoolean(getString(R.string.nt_key_backup), false);
    }
}
