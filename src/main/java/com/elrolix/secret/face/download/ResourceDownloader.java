/*
 * Downloads a list of resource files with the FileDownloader library through one shared instance
 * and reports to a single DownloadCallback. Tasks already running are found by URL in activeTasks
 * and reused instead of being started twice. Only the first item reports progress, while every
 * item reports completion or error. In foreground mode the call blocks on downloadLatch, which
 * each task's completed, error or paused event counts down, and then calls onAllComplete. In
 * background mode it returns right after starting the tasks, and the tasks require Wi-Fi.
 */
package com.elrolix.secret.face.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.facedetect.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 负责下载动态资源文件。
 */
public class ResourceDownloader {
    private static final String TAG = "SoDownload";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ResourceDownloader instance;

    /**
     * Tasks started and not yet ended, looked up by URL through findTask. It is a copy-on-write
     * set because listener callbacks may remove entries while download iterates it.
     */
    private Set<BaseDownloadTask> activeTasks = new CopyOnWriteArraySet<>();
    /**
     * Counts outstanding items of a foreground call; shared by all task listeners, which count it
     * down on completed, error or paused.
     */
    private CountDownLatch downloadLatch;
    /**
     * Receiver of all task events. A background call sets it only if none exists, so it does not
     * replace a foreground caller's callback.
     */
    private DownloadCallback callback;
    /**
     * Start of the current overall download, used for the spentTime event.
     */
    private long startTime;

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (ResourceDownloader.class) {
                if (instance == null) {
                    instance = new ResourceDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks until every task ends when background is false, so it must not run on the main
     * thread; FaceResourceManager calls it on a new thread.
     */
    public void download(final Context context, List<DownloadItem> resources, final DownloadCallback listener, boolean background) {
        // Nothing to fetch: completion is reported immediately without touching the downloader.
        if (resources == null || resources.size() == 0) {
            if (listener != null) {
                listener.onAllComplete();
            }
            return;
        }

        // A background call keeps an earlier start time, so a foreground run begun earlier still
        // measures from its own start.
        if (startTime == 0 || !background) {
            startTime = System.currentTimeMillis();
        }

        if (callback == null || !background) {
            this.callback = listener;
        }

        FileDownloader.setup(context);

        // A latch still open from an earlier foreground call is kept rather than replaced, so it
        // reaches zero only through that call's items. With three items a new latch starts at 3.
        if (!background && (downloadLatch == null || downloadLatch.getCount() == 0)) {
            downloadLatch = new CountDownLatch(resources.size());
        }

        // When the first item is already downloading, its started event won't fire again, so
        // onStart is sent here to the current callback.
        if (hasActiveTask(resources.get(0).url) && callback != null) {
            callback.onStart();
        }

        // Running tasks switch to the Wi-Fi rule of this call; isCompleted excludes a task that
        // has finished with bytes written.
        for (DownloadItem tmpItem : resources) {
            BaseDownloadTask activeTask = findTask(tmpItem.url);
            if (activeTask != null && !isCompleted(activeTask)) {
                activeTask.setWifiRequired(background);
                activeTask.setSyncCallback(true);
            }
        }

        // The first item gets the only listener that reports progress and a completion analytics
        // event; the others below disable progress callbacks.
        if (!hasActiveTask(resources.get(0).url)) {
            final DownloadItem firstItem = resources.get(0);
            final BaseDownloadTask task = FileDownloader.getImpl().create(resources.get(0).url);
            activeTasks.add(task);
            // the md5 travels with the task as its tag
            task.setTag(resources.get(0).md5);
            // Two automatic retries happen before error fires.
            task.setPath(resources.get(0).path)
                    .setWifiRequired(background)
                    .setAutoRetryTimes(2)
                    .setListener(new DownloadListenerAdapter() {
                        // Set in started, so costTime covers only the transfer, not time spent
                        // pending.
                        long downloadStart = 0;

                        @Override
                        protected void started(BaseDownloadTask task) {
                            downloadStart = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onStart();
                            }
                            Logger.debug("download start");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Percent clamped to 1..99 so 100 is never shown before completion:
                            // 512 of 2048 bytes gives 25, 0 bytes gives 1, and all bytes give 99.
                            long progress = Math.max(1, soFarBytes * 100L / totalBytes);
                            progress = Math.min(99, (int) progress);

                            if (callback != null) {
                                callback.onProgress((int) progress);
                            }
                            Logger.info("download file progress, progress:" + ((int) progress) + ", url:" + task.getUrl());
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            long costTime = System.currentTimeMillis() - downloadStart;
                            Logger.info("download dynamic resource spent time info", "url", task.getUrl(), "time", costTime);
                            activeTasks.remove(task);
                            if (callback != null) {
                                // The md5 reported is the expected digest from the item, not one
                                // computed from the file; FaceResourceManager computes and
                                // compares it.
                                callback.onComplete(new DownloadItem(task.getUrl(), task.getPath(), firstItem.md5));
                            }
                            if (downloadLatch != null) {
                                downloadLatch.countDown();
                            }
                            Logger.debug("download file complete, url:" + task.getUrl());

                            Map<String, String> statEvent = new HashMap<>();
                            statEvent.put("url", task.getUrl());
                            EventLogger.logEvent(context.getString(R.string.flurry_download_101_download_completed), statEvent);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            activeTasks.remove(task);
                            if (callback != null) {
                                // Here the third field carries the task status as text rather than
                                // a digest.
                                callback.onError(new DownloadItem(task.getUrl(), task.getPath(), task.getStatus() + ""));
                            }
                            if (downloadLatch != null) {
                                downloadLatch.countDown();
                            }
                            Logger.error("download dynamic resource error", "url", task.getUrl());

                            Map<String, String> statEvent = new HashMap<>();
                            statEvent.put("url", task.getUrl());
                            EventLogger.logEvent(context.getString(R.string.flurry_error_download_100_download_failed), statEvent);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // A pause also counts down, so a foreground caller is not left waiting
                            // on a task that stopped.
                            activeTasks.remove(task);
                            if (downloadLatch != null) {
                                downloadLatch.countDown();
                            }
                            Logger.debug("download file paused, url:" + task.getUrl());
                        }
                    }).start();
        }

        // Remaining items start from index 1, and each is skipped if a task for its URL is already
        // active.
        for (int i = 1; i < resources.size(); i++) {
            final DownloadItem item = resources.get(i);

            if (!hasActiveTask(item.url)) {
                final BaseDownloadTask task = FileDownloader.getImpl().create(item.url);
                task.setTag(item.md5);
                activeTasks.add(task);
                // setCallbackProgressTimes(0) suppresses progress events for these items, so
                // onProgress reflects the first item only.
                task.setCallbackProgressTimes(0)
                        .setAutoRetryTimes(2)
                        .setWifiRequired(background)
                        .setPath(item.path)
                        .setListener(new DownloadListenerAdapter() {
                            // Shadows the outer startTime field. It is taken when the listener is
                            // built, so costTime includes time before the transfer begins.
                            long startTime = System.currentTimeMillis();

                            @Override
                            protected void started(BaseDownloadTask task) {

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                activeTasks.remove(task);
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                                Logger.debug("download file paused, url:" + task.getUrl());
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                activeTasks.remove(task);
                                if (callback != null) {
                                    callback.onError(new DownloadItem(task.getUrl(), task.getPath(), task.getStatus() + ""));
                                }
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                                Logger.error("download dynamic resource error", "url", task.getUrl());
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                long costTime = System.currentTimeMillis() - startTime;
                                Logger.info("download dynamic resource spent time info", "url", task.getUrl(), "time", costTime);
                                activeTasks.remove(task);
                                if (callback != null) {
                                    callback.onComplete(new DownloadItem(task.getUrl(), task.getPath(), item.md5));
                                }
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                                Logger.debug("download file complete, url:" + task.getUrl());

                            }
                        }).start();
            }
        }
        // Background calls return here without waiting; their tasks report through callback as
        // they end.
        if (!background && downloadLatch != null) {
            try {
                downloadLatch.await();
                if (callback != null) {
                    callback.onAllComplete();
                }
            } catch (InterruptedException ignored) {
                // On interruption the flag is restored and neither onAllComplete nor the summary
                // event happens; activeTasks is left as is.
                Thread.currentThread().interrupt();
                return;
            }
            // Cleared only after a full foreground run, so later calls start fresh tasks for every
            // URL.
            activeTasks.clear();

            Map<String, String> statEvent = new HashMap<>();
            // Whole seconds by integer division: 95,400 ms is logged as "95".
            statEvent.put("spentTime", (System.currentTimeMillis() - startTime) / 1000 + "");
            statEvent.put("isBackground", "0");
            EventLogger.logEvent(context.getString(R.string.flurry_download_102_download_all_completed), statEvent);
            Logger.debug("download all file completed");
        }
    }

    /**
     * Linear scan by exact URL; returns the first matching task or null.
     */
    private BaseDownloadTask findTask(String url) {
        for (BaseDownloadTask tmpTask : activeTasks) {
            if (url.equals(tmpTask.getUrl())) {
                return tmpTask;
            }
        }
        return null;
    }

    private boolean hasActiveTask(String url) {
        return findTask(url) != null;
    }

    /**
     * Finished with a positive byte count, as read through the small-file counter.
     */
    private boolean isCompleted(BaseDownloadTask task) {
        return task.getStatus() == FileDownloadStatus.completed && task.getSmallFileSoFarBytes() > 0;
    }

    /**
     * Events sent by download: onComplete or onError for each item that finishes or fails,
     * onProgress only for the first item, and onAllComplete for an empty list or at the end of a
     * foreground call.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(int percent);

        void onComplete(DownloadItem item);

        void onAllComplete();

        void onError(DownloadItem item);
    }

    /**
     * Describes one file: source URL, local target path and expected MD5 digest. In error reports
     * the md5 field holds the task status instead.
     */
    public static class DownloadItem {
        public String url;
        public String path;
        public String md5;

        public DownloadItem(String url, String path, String md5) {
            this.url = url;
            this.path = path;
            this.md5 = md5;
        }
    }
}
