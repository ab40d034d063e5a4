/*
 * Starts one FileDownloader task per call that writes url to path and reports only the end of the
 * transfer to an optional callback. FileDownloader.setup runs on every call before the task is
 * built. setForceReDownload makes the library fetch the file again even when a finished file
 * already sits at the path. Pending, progress, paused and warn events are ignored, so a caller
 * hears only onSuccess with the target file, or onError after the failure is logged.
 */
package com.elrolix.secret.common.utils;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads one file to a path with FileDownloader; the callback runs on the main thread.
 */
public class FileDownloadHelper {

    /**
     * For a started download, completed leads to onSuccess and error leads to onError.
     */
    public interface DownloadCallback {
        void onSuccess(File file);

        void onError();
    }

    private FileDownloadHelper() {
    }

    public static void downloadFile(Context context, String url, String path, final DownloadCallback callback) {
        FileDownloader.setup(context);
        FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // A null callback is allowed: the download still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess(new File(task.getTargetFilePath()));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The URL is logged together with the throwable before the callback hears
                        // of the failure, and the throwable itself is not passed to the caller.
                        Logger.error("download file error, url:" + task.getUrl(), e);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }
}
