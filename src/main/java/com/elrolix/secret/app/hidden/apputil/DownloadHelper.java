/*
 * Downloads a URL with the FileDownloader library into a new file in the app's cache directory,
 * named after the current time in milliseconds. Progress, errors and completion are passed to an
 * optional DownloadCallback. Each of these three events is reposted to the main thread through
 * AppHelper.runOnMainThread, so callback code may touch the UI. The pending, paused and warn
 * events are ignored.
 */
package com.elrolix.secret.app.hidden.apputil;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.elrolix.secret.base.util.AppHelper;

import java.io.File;

public class DownloadHelper {

    private DownloadHelper() {
    }

    public static void download(Context context, String url, final DownloadCallback callback) {
        // Setup runs on every download, ahead of getImpl, which needs the library initialised.
        FileDownloader.setup(context);
        // A failed transfer is retried once automatically before error fires.
        // setForceReDownload(false) would let the library reuse a finished file at the same path,
        // but the timestamped path normally points each call at a new file.
        FileDownloader.getImpl().create(url).setPath(getDownloadTargetPath(context)).setForceReDownload(false).setAutoRetryTimes(1).setListener(new FileDownloadListener() {

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The multiplication uses a long (100l), so large byte counts cannot overflow an
                // int before the division. The result is clamped to 1..99, leaving 100% to be
                // signalled by onSuccess. For example, 512 of 2048 bytes gives 25, 0 bytes gives
                // 1, and 2040 of 2048 gives 99.
                final long percent = Math.min(99, (int) Math.max(1, soFarBytes * 100l / totalBytes));
                if (callback != null) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress((int) percent);
                        }
                    });
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (callback != null) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                if (callback != null) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the file path chosen by getDownloadTargetPath, as recorded on
                            // the task.
                            callback.onSuccess(task.getTargetFilePath());
                        }
                    });
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    private static String getDownloadTargetPath(Context context) {
        // The file lives in the cache directory, which the system may clear, so callers should
        // move or use the file soon after onSuccess.
        return new File(context.getCacheDir(), System.currentTimeMillis() + "").getAbsolutePath();
    }

    /**
     * Receives events on the main thread: onProgress gets values in 1..99, onError gets the
     * library's throwable, and onSuccess gets the downloaded file's absolute path.
     */
    public interface DownloadCallback {

        void onProgress(int progress);

        void onError(Throwable e);

        void onSuccess(String path);
    }
}
