/*
 * Runs the app's background AI work as a scheduled job: photo scanning, face checking and
 * detection, a vault and face refresh, or an app directory scan, chosen by the "action" string
 * that scheduleJob stores in the job extras. onStartJob picks the branch, and every piece of work
 * goes through runForJob, which hands it to SafeExecutor and counts it in a shared AtomicInteger.
 * The job is reported finished only when onStartJob and every queued task have dropped that
 * counter to zero. Face work ends with a broadcast limited to this app's own package.
 */
package com.elrolix.secret.albums.ai;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import java.util.concurrent.atomic.AtomicInteger;

import com.elrolix.secret.albums.ai.face.FaceScanner;
import com.elrolix.secret.albums.ai.face.PrimaryFaceScanner;
import com.elrolix.secret.albums.ai.face.SecondaryFaceScanner;
import com.elrolix.secret.albums.ai.photo.PhotoScanner;
import com.elrolix.secret.albums.ai.photo.PrimaryPhotoScanner;
import com.elrolix.secret.albums.ai.photo.SecondaryPhotoScanner;
import com.elrolix.secret.appscan.AppDirectoryScanner;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.face.core.FaceReadyChecker;
import com.elrolix.secret.vault.util.VaultUtils;

public class AIJobSchedulerService extends JobService {
    /**
     * Values stored under the "action" extra by scheduleJob and compared in onStartJob; each one
     * also yields the job id through its hashCode.
     */
    public static final String ACTION_CHECK_AND_DETECT = "com.elrolix.secret.action.ai.checkAndDetect";
    public static final String ACTION_REFRESH_SELF = "com.elrolix.secret.action.ai.refeshSelf";
    public static final String ACTION_APP_SCAN = "com.elrolix.secret.action.ai.app.scan";

    /**
     * Scanners are visited in array order, primary before secondary, by every loop in this class.
     */
    private FaceScanner[] faceScanners =
            new FaceScanner[]{new PrimaryFaceScanner(this), new SecondaryFaceScanner(this)};

    private PhotoScanner[] photoScanners =
            new PhotoScanner[]{new PrimaryPhotoScanner(this), new SecondaryPhotoScanner(this)};

    /**
     * Parameters and counter of the job most recently started; runForJob copies them when it is
     * called, so it must run inside onStartJob after these are assigned.
     */
    private JobParameters currentParams;
    private AtomicInteger currentPending;


    @Override
    public boolean onStartJob(JobParameters params) {
        String action = params.getExtras().getString("action");
        Logger.info("[AIJobSchedulerService]receive action, action:" + action);
        // The counter starts at 1 for onStartJob itself, so tasks that finish before onStartJob
        // returns cannot bring it to zero and end the job early.
        final AtomicInteger pending = new AtomicInteger(1);
        this.currentParams = params;
        this.currentPending = pending;
        try {
            // A null or unknown action matches no branch, so nothing is queued and the finally
            // block drops the counter from 1 to 0, finishing the job at once.
            if (ACTION_CHECK_AND_DETECT.equals(action)) {
                // Without storage read permission no task is queued; the finally block still runs
                // before the return, taking the counter to zero and calling jobFinished.
                if (!PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Logger.error("schedule AI Service but not grant " +
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    return false;
                }

                this.startDetection();
            } else if (ACTION_REFRESH_SELF.equals(action)) {
                if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    this.refreshSelf(this);
                } else {
                    Logger.error("schedule AI Service but not grant " +
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    return false;
                }
            } else if (ACTION_APP_SCAN.equals(action)) {
                scanAppDirectory();
            }
        } finally {
            // Drops onStartJob's own hold; whichever of this block or a task's finally block
            // reaches zero makes the single jobFinished call, with no reschedule requested.
            if (pending.decrementAndGet() == 0) {
                this.jobFinished(params, false);
            }
        }
        // True tells the system work may still be running on other threads until jobFinished is
        // called.
        return true;
    }

    /**
     * Queues a task for the current job and keeps the job open until it and every other counted
     * task have ended, even if the task throws.
     */
    private void runForJob(final Runnable task) {
        final JobParameters params = this.currentParams;
        final AtomicInteger pending = this.currentPending;
        // Counted before the task is handed over, so the counter cannot reach zero between queuing
        // and running.
        pending.incrementAndGet();
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    if (pending.decrementAndGet() == 0) {
                        AIJobSchedulerService.this.jobFinished(params, false);
                    }
                }
            }
        });
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule a stopped job; tasks already queued are not
        // cancelled here.
        return false;
    }

    /**
     * Schedules one run of the given action after at least delay milliseconds.
     */
    public static void scheduleJob(Context context, String action, long delay) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("action", action);

        // The job id is the action's hashCode, so scheduling the same action again reuses that id
        // and replaces a job still pending under it.
        JobInfo.Builder builder =
                new JobInfo.Builder(action.hashCode(),
                        new ComponentName(context.getPackageName(), AIJobSchedulerService.class.getName()));

        builder.setMinimumLatency(delay);
        builder.setExtras(bundle);

        // The logged result is the integer code returned by JobScheduler.schedule.
        Logger.info("start AI JobScheduler Service, action:" + action + ",result:" +
                ((JobScheduler) context
                        .getSystemService("jobscheduler"))
                        .schedule(builder.build()));
    }

    private void scanAppDirectory() {
        runForJob(new Runnable() {
            @Override
            public void run() {
                Logger.info("Start to scan app directory");
                AppDirectoryScanner.scan(AIJobSchedulerService.this);
            }
        });
    }

    /**
     * Photo and face work are queued as two separate tasks, so with onStartJob's hold the counter
     * reaches 3 and the job ends only after both tasks and onStartJob have released it.
     */
    private void startDetection() {
        runForJob(new Runnable() {
            @Override
            public void run() {
                AIJobSchedulerService.this.detectPhotos();
            }
        });
        runForJob(new Runnable() {
            @Override
            public void run() {
                AIJobSchedulerService.this.checkAndDetectFaces();
            }
        });
    }

    private void checkAndDetectFaces() {
        if (this.faceScanners == null || this.faceScanners.length == 0) {
            return;
        }
        // A global readiness check comes before the per-scanner checks; if it fails no scanner
        // runs and no broadcast is sent.
        boolean isReady = FaceReadyChecker.isReady(this);
        Logger.info("Start to check and detect face, isReady: " + isReady);
        if (!isReady) {
            return;
        }
        if (this.faceScanners != null && this.faceScanners.length > 0) {
            for (FaceScanner scanner : faceScanners) {
                // A scanner that reports not ready is skipped, and the others still run.
                if (!scanner.isReady()) {
                    Logger.warn("There is not ready when scanning in [" + scanner.getClass().getName() + "]");
                    continue;
                }
                // For each ready scanner, check runs before detect.
                scanner.check();
                scanner.detect();
            }

            // Sent once after the loop, even when every scanner was skipped.
            sendFaceScanCompletedBroadcast();
        }
    }

    private void detectPhotos() {
        if (this.photoScanners == null || this.photoScanners.length == 0) {
            return;
        }
        // Unlike face detection, photo scanning has no global readiness check and sends no
        // broadcast.
        for (PhotoScanner scanner : photoScanners) {
            if (!scanner.isReady()) {
                Logger.warn("There is not ready when scanning in [" + scanner.getClass().getName() + "]");
                continue;
            }
            scanner.scan();
        }
    }

    private void sendFaceScanCompletedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.face.scan.completed");
        intent.addCategory("android.intent.category.DEFAULT");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    /**
     * Refreshes the vault first, then calls refreshSelf on every face scanner, then announces
     * completion, all as one counted task.
     */
    private void refreshSelf(final Context context) {
        runForJob(new Runnable() {
            @Override
            public void run() {
                VaultUtils.refresh(context);

                FaceScanner[] scanners = faceScanners;
                int scannerLen = scanners.length;

                // No isReady check here: every scanner is refreshed, unlike the detection path.
                for (int i = 0; i < scannerLen; ++i) {
                    FaceScanner scanner = scanners[i];
                    scanner.refreshSelf();
                }

                sendSelfFaceScanCompletedBroadcast();
            }
        });
    }

    private void sendSelfFaceScanCompletedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.self.face.scan.completed");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    public interface ScanCallback {
        void onStart();

        void onProgress(long progress);

        void onFinish();
    }
}
