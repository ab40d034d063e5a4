package com.elrolix.secret.face.download;

import android.content.Context;

import com.liulishuo.filedownloader.a;
import com.liulishuo.filedownloader.v;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.facedetect.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 负责下载动态资源文件。
 */
public class ResourceDownloader {
    private static final String TAG = "SoDownload";

    private static ResourceDownloader instance;

    private Set<a> activeTasks = new HashSet<>();
    private CountDownLatch downloadLatch;
    private DownloadCallback callback;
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

    public void download(final Context context, List<DownloadItem> resources, final DownloadCallback listener, boolean background) {
        if (resources == null || resources.size() == 0) {
            if (listener != null) {
                listener.onAllComplete();
            }
            return;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (callback == null || !background) {
            this.callback = listener;
        }

        v.a(context);

        if (!background && (downloadLatch == null || downloadLatch.getCount() == 0)) {
            downloadLatch = new CountDownLatch(resources.size());
        }

        if (hasActiveTask(resources.get(0).url) && callback != null) {
            callback.onStart();
        }

        for (DownloadItem tmpItem : resources) {
            a activeTask = findTask(tmpItem.url);
            if (activeTask != null && !isCompleted(activeTask)) {
                activeTask.c(background);
                activeTask.a(true);
            }
        }

        if (!hasActiveTask(resources.get(0).url)) {
            final DownloadItem firstItem = resources.get(0);
            final a task = v.a().a(resources.get(0).url);
            activeTasks.add(task);
            // the md5 travels with the task as its tag
            task.a((Object) resources.get(0).md5);
            task.a(resources.get(0).path)
                    .c(background)
                    .d(2)
                    .a(new DownloadListenerAdapter() {
                        long downloadStart = 0;

                        @Override
                        protected void a(a task) {
                            downloadStart = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onStart();
                            }
                            Logger.debug("download start");
                        }

                        @Override
                        protected void b(a task, int soFarBytes, int totalBytes) {
                            long progress = Math.max(1, soFarBytes * 100L / totalBytes);
                            progress = Math.min(99, (int) progress);

                            if (callback != null) {
                                callback.onProgress((int) progress);
                            }
                            Logger.info("download file progress, progress:" + ((int) progress) + ", url:" + task.m());
                        }

                        @Override
                        protected void c(a task) {
                            long costTime = System.currentTimeMillis() - downloadStart;
                            Logger.info("download dynamic resource spent time info", "url", task.m(), "time", costTime);
                            activeTasks.remove(task);
                            if (callback != null) {
                                callback.onComplete(new DownloadItem(task.m(), task.s(), firstItem.md5));
                            }
                            if (downloadLatch != null) {
                                downloadLatch.countDown();
                            }
                            Logger.debug("download file complete, url:" + task.m());

                            Map<String, String> statEvent = new HashMap<>();
                            statEvent.put("url", task.m());
                            EventLogger.logEvent(context.getString(R.string.flurry_download_101_download_completed), statEvent);
                        }

                        @Override
                        protected void a(a task, Throwable e) {
                            activeTasks.remove(task);
                            if (callback != null) {
                                callback.onError(new DownloadItem(task.m(), task.s(), task.G() + ""));
                            }
                            if (downloadLatch != null) {
                                downloadLatch.countDown();
                            }
                            Logger.error("download dynamic resource error", "url", task.m());

                            Map<String, String> statEvent = new HashMap<>();
                            statEvent.put("url", task.m());
                            EventLogger.logEvent(context.getString(R.string.flurry_error_download_100_download_failed), statEvent);
                        }

                        @Override
                        protected void c(a task, int soFarBytes, int totalBytes) {
                            if (downloadLatch != null) {
                                downloadLatch.countDown();
                            }
                            Logger.debug("download file paused, url:" + task.m());
                        }
                    }).h();
        }

        for (int i = 1; i < resources.size(); i++) {
            final DownloadItem item = resources.get(i);

            if (!hasActiveTask(item.url)) {
                final a task = v.a().a(item.url);
                task.a((Object) item.md5);
                activeTasks.add(task);
                task.b(0)
                        .d(2)
                        .c(background)
                        .a(item.path)
                        .a(new DownloadListenerAdapter() {
                            long startTime = System.currentTimeMillis();

                            @Override
                            protected void a(a task) {

                            }

                            @Override
                            protected void c(a task, int soFarBytes, int totalBytes) {
                                activeTasks.remove(task);
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                                Logger.debug("download file paused, url:" + task.m());
                            }

                            @Override
                            protected void a(a task, Throwable e) {
                                activeTasks.remove(task);
                                if (callback != null) {
                                    callback.onError(new DownloadItem(task.m(), task.s(), task.G() + ""));
                                }
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                                Logger.error("download dynamic resource error", "url", task.m());
                            }

                            @Override
                            protected void c(a task) {
                                long costTime = System.currentTimeMillis() - startTime;
                                Logger.info("download dynamic resource spent time info", "url", task.m(), "time", costTime);
                                activeTasks.remove(task);
                                if (callback != null) {
                                    callback.onComplete(new DownloadItem(task.m(), task.s(), item.md5));
                                }
                                if (downloadLatch != null) {
                                    downloadLatch.countDown();
                                }
                                Logger.debug("download file complete, url:" + task.m());

                            }
                        }).h();
            }
        }
        if (!background && downloadLatch != null) {
            try {
                downloadLatch.await();
                if (callback != null) {
                    callback.onAllComplete();
                }
            } catch (InterruptedException ignored) {
            }
            activeTasks.clear();

            Map<String, String> statEvent = new HashMap<>();
            statEvent.put("spentTime", (System.currentTimeMillis() - startTime) / 1000 + "");
            statEvent.put("isBackground", "0");
            EventLogger.logEvent(context.getString(R.string.flurry_download_102_download_all_completed), statEvent);
            Logger.debug("download all file completed");
        }
    }

    private a findTask(String url) {
        for (a tmpTask : activeTasks) {
            if (url.equals(tmpTask.m())) {
                return tmpTask;
            }
        }
        return null;
    }

    private boolean hasActiveTask(String url) {
        return findTask(url) != null;
    }

    private boolean isCompleted(a task) {
        return task.f() && task.x() > 0;
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(int percent);

        void onComplete(DownloadItem item);

        void onAllComplete();

        void onError(DownloadItem item);
    }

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
