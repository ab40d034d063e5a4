/*
 * Queues log records for storage and decides when to upload or trim them. addLog hands each record
 * to one background thread. There, AddLogTask wraps the record with its report policy and inserts
 * it into the record store. It then asks LogUploadManager for an upload when the policy or the
 * stored count calls for it, and may delete the oldest records. The insert counter it shares with
 * the rest of the class is read and written only through synchronized accessors, so the store is
 * measured for trimming once per batch of inserts rather than on every insert.
 */
package com.elrolix.secret.log.reporter.task;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.log.reporter.config.ReporterConfig;
import com.elrolix.secret.log.reporter.model.LogRecord;
import com.elrolix.secret.log.reporter.storage.RecordStore;
import com.elrolix.secret.log.reporter.storage.RecordStoreHolder;
import com.elrolix.secret.log.reporter.upload2.LogUploadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogManager {

    private static final int MIN_INTERVAL_MS = 1000;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LogManager instance = null;

    /**
     * A single worker thread, so records are inserted and trimmed in the order they were submitted
     * and never at the same time.
     */
    private ExecutorService executor;

    private Context appContext;

    /**
     * Inserts since the last trim check. Each insert adds one before trimLogs runs, so from -1 the
     * first check sees 0. The store is then measured only when the count passes 1000, which is the
     * 1001st insert, and the counter restarts at 0.
     */
    private long addCount = -1;

    private LogManager(Context context) {
        executor = Executors.newSingleThreadExecutor();
        // Keeps the application context, because this singleton outlives any Activity that might
        // be passed in.
        appContext = context.getApplicationContext();
    }

    public static LogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(context);
                }
            }
        }
        return instance;
    }

    private synchronized long getAddCount() {
        return addCount;
    }

    private synchronized void setAddCount(long addCount) {
        this.addCount = addCount;
    }

    public synchronized void addLog(LogRecord log, int type) {
        if (log != null) {
            Logger.debug(" start add log:" + log.toJsonString());
        }
        // With the reporting switch off, the record is discarded here and nothing reaches the
        // store.
        if (ReporterConfig.getInstance().isSwitchOn()) {
            executor.submit(new AddLogTask(log, type));
        }
    }

    private void trimLogs() {
        final int discardThreshold = ReporterConfig.getInstance().getBufferSize();
        if (getAddCount() < 0 || getAddCount() > 1000) {
            setAddCount(0);
            RecordStore store = RecordStoreHolder.getStore();
            int currentLogCount = store.countRecords(appContext, 0);
            Logger.debug("currentLogCount=" + currentLogCount + "  " +
                    "discard threshold = " + ReporterConfig.getInstance().getBufferSize());
            if (currentLogCount > discardThreshold) {
                // Deletes the overflow plus one percent of the limit. For example, a limit of 5000
                // with 5200 stored gives 50 + 200 = 250 deletions, leaving 4950. Integer division
                // drops fractions, so a limit under 100 adds nothing extra.
                int discardOldCount = (discardThreshold/100) +
                        Math.abs(currentLogCount - discardThreshold);
                Logger.debug("discard logs count = " + discardOldCount);
                store.deleteOldest(appContext, discardOldCount);
            }
        }
    }

    private class AddLogTask implements Runnable {

        private LogRecord log;

        private int type;

        public AddLogTask(LogRecord log, int type) {
            this.log = log;
            this.type = type;
        }

        @Override
        public void run() {
            com.elrolix.secret.log.reporter.storage.LogRecord record =
                    new com.elrolix.secret.log.reporter.storage.LogRecord();
            record.setLog(log);
            record.setReportPolicy(type);
            Logger.verbose("AddLogManager run AddLogTask --- LogRecord = " + record.toString());
            RecordStore store = RecordStoreHolder.getStore();
            long rowId = store.insert(appContext, record);
            // Counts the attempt even when the insert fails and rowId is negative.
            setAddCount(getAddCount() + 1);
            if (rowId < 0) {
                Logger.error2("Cant insert log");
            }
            if (LogUploadManager.getInstance(appContext).canUpload()) {
                // Policy 2 asks for an upload at once and passes true, the same value the flush
                // receiver reads from its ignoreTimeInterval extra. Other policies wait until the
                // stored count reaches the batch size, then pass false.
                if (record.getReportPolicy() == 2) {
                    LogUploadManager.getInstance(appContext).requestUpload(true);
                } else {
                    int currentLogCount = store.countRecords(appContext, 0);
                    Logger.debug("currentLogCount=" + currentLogCount + "  " +
                            "upload threshold = " + ReporterConfig.getInstance().getBatchSize());
                    if (currentLogCount >= ReporterConfig.getInstance().getBatchSize()) {
                        LogUploadManager.getInstance(appContext).requestUpload(false);
                    }
                }
            }
            // Runs after every insert, even when canUpload was false.
            trimLogs();
        }
    }
}
