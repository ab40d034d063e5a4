/*
 * Coordinates uploading stored log records from the main process; other processes only broadcast a
 * request. Each UploadTask queued on the TaskQueue reads a batch from the record store and hands
 * it to the uploader. Its callbacks choose the next step: upload again at once, schedule a delayed
 * upload, or schedule a retry. Delayed work goes through a main-looper Handler using message 0.
 * The retry count, flush flag and last upload time are read and written under the manager's
 * monitor. requestUpload and flush start a task only when none is pending.
 */
package com.elrolix.secret.log.reporter.upload2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.log.reporter.config.ReporterConfig;
import com.elrolix.secret.log.reporter.model.LogRecord;
import com.elrolix.secret.log.reporter.storage.RecordStoreHolder;
import com.elrolix.secret.log.reporter.task.TaskQueue;
import com.elrolix.secret.log.reporter.upload.AliyunUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 日志上传管理器
 *
 */
public class LogUploadManager {

    /**
     * Action of the broadcast a non-main process sends instead of uploading itself; its extra
     * carries the ignoreTimeInterval flag.
     */
    private static final String ACTION_NEW_EVENT_LOG = "com.elrolix.secret.action.NEW_EVENT_LOG";

    /**
     * Counts failed attempts since the last success. Any value above zero makes canUpload refuse,
     * and onSuccess resets it to 0.
     */
    private volatile int retryCount;

    private Context context;
    /**
     * volatile makes the fully built instance visible to threads that skip the lock in the
     * double-checked getInstance.
     */
    private static volatile LogUploadManager instance;

    private LogUploadManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is stored; contexts passed on later calls are ignored.
     */
    public static LogUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager(context);
                }
            }
        }
        return instance;
    }

    private TaskQueue taskQueue = new TaskQueue();

    private LogUploader uploader = new AliyunUploader();

    /**
     * Set by flush and consumed by onSuccess, which then starts one more upload when neither the
     * instant nor the batch rule fired.
     */
    private boolean flushRequested;

    /**
     * Zero until the first success, so the interval check passes on the first request.
     */
    private long lastUploadTime;

    /**
     * 请求上传日志
     *
     * @param ignoreTimeInterval 是否需要忽略上次上传时间间隔
     */
    public synchronized void requestUpload(boolean ignoreTimeInterval) {
        if (!AppHelper.isMainProcess(context)) {
            //非主进程, 发送广播通知主进程上传日志
            Intent broadcast = new Intent(ACTION_NEW_EVENT_LOG);
            // Addressed to this package: from API 26 a manifest receiver gets no implicit broadcast.
            broadcast.setPackage(context.getPackageName());
            broadcast.putExtra("ignoreTimeInterval", ignoreTimeInterval);
            context.sendBroadcast(broadcast);
            return;
        }

        // A pending task or a waiting retry already covers this request, so it is dropped rather
        // than queued.
        if (!canUpload()) {
            return;
        }
        if (ignoreTimeInterval || isUploadIntervalElapsed()) {
            startUpload();
        }
    }

    public synchronized void flush() {
        Logger.debug("try flush logs");

        // The flag is set even when a task is pending, so that task's onSuccess performs the extra
        // upload.
        setFlushRequested(true);

        if (!hasPendingTasks()) {
            startUpload();
        }
    }

    private synchronized void startUpload() {
        UploadTask uploadTask = new UploadTask();
        // The task's hash code serves as its queue key. Removing message 0 afterwards stops a
        // delayed upload from starting a second task on top of this one.
        taskQueue.execute("" + uploadTask.hashCode(), uploadTask);
        cancelScheduledUpload();
    }

    private synchronized void cancelScheduledUpload() {
        handler.removeMessages(0);
    }

    public synchronized boolean canUpload() {
        return !hasPendingTasks() && !isRetrying();
    }

    private synchronized boolean isUploadIntervalElapsed() {
        long lastUploadTime = getLastUploadTime();
        // Math.abs makes a clock moved backwards still count as elapsed time. Example: with an
        // interval of 60 s and the last success 61000 ms ago, 61000 > 60000 gives true.
        return Math.abs(System.currentTimeMillis() - lastUploadTime) > ReporterConfig.getInstance().getUploadIntervalSeconds() * 1000;
    }

    private synchronized boolean isRetrying() {
        return retryCount > 0;
    }

    private synchronized void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private synchronized int getRetryCount() {
        return retryCount;
    }

    private synchronized boolean hasPendingTasks() {
        return taskQueue.hasPending();
    }

    private synchronized boolean isFlushRequested() {
        return flushRequested;
    }

    private synchronized void setFlushRequested(boolean flushRequested) {
        this.flushRequested = flushRequested;
    }

    private synchronized void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    private synchronized long getLastUploadTime() {
        return lastUploadTime;
    }

    /**
     * Message 0 is the only message used, both for delayed batch uploads and for retries.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any duplicate message 0 still queued, so one wake-up gives one attempt.
            removeMessages(0);
            synchronized (LogUploadManager.this) {
                // A waiting retry would make canUpload refuse the retry's own request.
                if (isRetrying() && !hasPendingTasks()) {
                    startUpload();
                    return;
                }
            }
            // Otherwise this is a normal request that skips the interval check but still honours
            // canUpload.
            requestUpload(true);
        }
    };

    private class UploadTask implements Callable {

        @Override
        public Object call() throws Exception {
            return doUpload();
        }

        public Void doUpload() {
            List<com.elrolix.secret.log.reporter.storage.LogRecord> records = loadPendingLogs();

            // With nothing stored, no upload or callback happens, so a set flush flag stays set
            // for a later task.
            if (records == null || records.size() == 0) {
                return null;
            }

            final List<com.elrolix.secret.log.reporter.storage.LogRecord> finalRecords = records;
            List<LogRecord> logList = new ArrayList<>();
            for (int i = 0; i < finalRecords.size(); i++) {
                // The uploader takes the model records wrapped by the storage records; the storage
                // records stay in finalRecords for deletion.
                logList.add(finalRecords.get(i).getLog());
            }

            Logger.debug("UploadLogManager " + logList.toString());

            uploader.upload(logList, new LogUploader.UploadCallback() {

                @Override
                public void onSuccess() {
                    // Timing and retries are reset before the follow-up checks below run.
                    setLastUploadTime(System.currentTimeMillis());
                    setRetryCount(0);

                    deleteLogs(finalRecords);

                    // The checks run in priority order and at most one branch runs: instant logs
                    // upload at once, a full batch waits one interval, and a pending flush
                    // triggers one more upload.
                    if (hasInstantLogs()) {
                        Logger.debug("check after upload : has instant log. uploading... ");
                        startUpload();
                    } else if (hasEnoughBatchLogs()) {
                        Logger.debug("check after upload : enough batch log. delay upload waiting "
                                + ReporterConfig.getInstance().getUploadIntervalSeconds() + " s.");
                        scheduleDelayedUpload(ReporterConfig.getInstance().getUploadIntervalSeconds() * 1000);
                    } else if (isFlushRequested()) {
                        Logger.debug("check after upload : flush flag set. uploading...");
                        setFlushRequested(false);
                        LogUploadManager.getInstance(context).startUpload();
                    }
                }

                @Override
                public void onFailure(String message) {
                    //上传失败
                    ReporterConfig config = ReporterConfig.getInstance();
                    int retryCount = getRetryCount();

                    // Once the count reaches the configured limit, no further retry is scheduled
                    // and retryCount is left as it is.
                    if (retryCount < config.getRetryCount()) {
                        retryCount++;
                        setRetryCount(retryCount);

                        // The delay grows linearly with attempts. Example: with an interval of 30
                        // s and a timeout of 10 s, the second failure gives (30 + 2*10)*1000 =
                        // 50000 ms.
                        scheduleRetry((config.getUploadIntervalSeconds() + retryCount * config.getTimeoutSeconds()) * 1000);
                    }
                }
            });

            return null;
        }

        private List<com.elrolix.secret.log.reporter.storage.LogRecord> loadPendingLogs() {
            ReporterConfig config = ReporterConfig.getInstance();
            // Reads at most getMaxLogCount records per task.
            return RecordStoreHolder.getStore().listRecords(context, config.getMaxLogCount());
        }

        private void deleteLogs(List<com.elrolix.secret.log.reporter.storage.LogRecord> logs) {
            RecordStoreHolder.getStore().deleteRecords(context, logs);
        }

        // 类型 2: 即时日志
        private boolean hasInstantLogs() {
            return RecordStoreHolder.getStore().countRecords(context, 2) > 0;
        }

        // 类型 1: 批量日志
        private boolean hasEnoughBatchLogs() {
            // Example: with a batch size of 20, 19 stored type-1 records gives false.
            return RecordStoreHolder.getStore().countRecords(context, 1) >= ReporterConfig.getInstance().getBatchSize();
        }

        /**
         * Locks on the task rather than the manager; this differs from scheduleRetry only in its
         * log text.
         */
        private synchronized void scheduleDelayedUpload(long delayMills) {
            Logger.debug("uploadLog delay delayMills = " + delayMills);
            handler.sendEmptyMessageDelayed(0, delayMills);
        }

        private synchronized void scheduleRetry(long delayMills) {
            Logger.debug("error retry " + getRetryCount() + " times delayMills = " + delayMills);
            handler.sendEmptyMessageDelayed(0, delayMills);
        }
    }

}
