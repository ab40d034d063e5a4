/*
 * Keeps a fixed list of face-detection resources and drives their download through
 * ResourceDownloader; each item is a download URL, a local target path and an expected MD5.
 * downloadResources collects the items whose target file is missing and hands them to
 * startDownload on a new thread. The wrapping callback there checks each finished file's MD5,
 * deletes mismatches, and unpacks the model archive into the face model directory on SafeExecutor.
 * The shared modelExtraction latch makes the all-complete step wait until that unpacking has
 * ended. Readiness is judged only by the target files existing, and once all exist a local
 * broadcast announces completion.
 */
package com.elrolix.secret.face.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.files.AppFileHelper;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.facelock.util.ZipExtractor;
import com.elrolix.secret.base.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FaceResourceManager {

    /**
     * Action of the in-process broadcast sent by broadcastIfComplete once every target file
     * exists.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.elrolix.secret.action.face.download.complete";

    /**
     * Filled once by the static block below and only read afterwards; the first entry is the model
     * archive, the rest are files under the third-lib directory.
     */
    private static final List<ResourceDownloader.DownloadItem> RESOURCES = new ArrayList<>();

    /**
     * Name of both the temporary directory and the archive file inside it; onComplete recognises
     * the archive by finding this text in an item's path.
     */
    private static final String TMP_DIR = "face_model_tmp";

    /**
     * Open while the downloaded face model archive is being unpacked; all-complete waits for it.
     */
    private static volatile CountDownLatch modelExtraction = new CountDownLatch(0);

    private FaceResourceManager() {
    }

    /**
     * True when every listed target file exists. It checks existence only, not content, so a file
     * with a bad digest counts as missing only because onComplete deletes it.
     */
    public static boolean areAllResourcesReady(Context context) {
        for (ResourceDownloader.DownloadItem item : RESOURCES) {
            if (!isResourceReady(context, item)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isResourceReady(Context context, ResourceDownloader.DownloadItem item) {
        return new File(item.path).exists();
    }

    static {
        // The archive lands in a temporary directory under the app's files dir, not in its final
        // place. Its existence is what readiness checks for, and a failed unzip deletes it so it
        // is fetched again.
        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/face_res.aar", tmpZipPath(AppFileHelper.getContext()), "fe6719afdde205134bb5b265a46c9d91"));

        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/fr_engine_v12.aar", resourcePath("fr_engine"), "f03af250876e8018814fd38b2559cbcf"));

        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/ge_engine_v12.aar", resourcePath("ge_engine"), "49be34b81d6f2c98589825568c7013be"));

        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/ae_engine_v12.aar", resourcePath("ae_engine"), "1e3df0074562a550a795f9844536cea8"));

        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/ftlib.aar", resourcePath("ftlib"), "5f5430d322fd9ee3ed3136d05a1403fa"));

        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/fd_engine_v12.aar", resourcePath("fd_engine"), "e69a469dbed128ec29bd073aeffee18f"));

        RESOURCES.add(new ResourceDownloader.DownloadItem(PathProvider.getBaseUrl() + "face/ft_engine_v12.aar", resourcePath("ft_engine"), "b38fa57932a17c7c23005c6cef07e517"));

    }

    /**
     * Joins the third-lib directory with a bare file name, e.g. "ft_engine" gives
     * <thirdLibDir>/ft_engine.
     */
    private static String resourcePath(String fileName) {
        return AppFileHelper.getThirdLibDir().getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Creates the temporary directory if needed so the downloader can write into it, and returns
     * <filesDir>/face_model_tmp/face_model_tmp.zip.
     */
    private static String tmpZipPath(Context context) {
        File file = new File(context.getFilesDir(), TMP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, TMP_DIR + ".zip");
        return file.getAbsolutePath();
    }

    /**
     * No-op DownloadCallback for callers that only care about some of the events.
     */
    public static class ResourceCallbackAdapter implements ResourceDownloader.DownloadCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onComplete(ResourceDownloader.DownloadItem item) {

        }

        @Override
        public void onAllComplete() {

        }

        @Override
        public void onError(ResourceDownloader.DownloadItem item) {

        }
    }

    /**
     * Runs on the caller's thread only to pick the missing items. The download starts on a new
     * thread because ResourceDownloader.download blocks until completion when background is false.
     * An empty missing list still reaches download, which then calls onAllComplete at once.
     */
    public static void downloadResources(final Context context, final ResourceDownloader.DownloadCallback callback, final boolean background) {
        final List<ResourceDownloader.DownloadItem> resources = RESOURCES;
        final List<ResourceDownloader.DownloadItem> noResources = new ArrayList<>();
        for (ResourceDownloader.DownloadItem item : resources) {
            if (!isResourceReady(context, item)) {
                noResources.add(item);
                Logger.debug("should download file, url:" + item.url);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownload(context, noResources, callback, background);
            }
        }).start();
    }

    private static void startDownload(final Context context, List<ResourceDownloader.DownloadItem> noResourceList, final ResourceDownloader.DownloadCallback callback, boolean background) {
        // Wraps the caller's callback so each finished file is verified, and the archive unpacked,
        // before the caller hears of it or a completion broadcast goes out.
        ResourceDownloader.getInstance().download(context, noResourceList, new ResourceDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }

            @Override
            public void onComplete(final ResourceDownloader.DownloadItem item) {
                // a file whose md5 does not match the expected one is dropped
                File down = new File(item.path);
                // A null or empty digest is handled like a mismatch: the file is deleted and the
                // caller gets onError instead of onComplete.
                String md5 = CodeUtils.getFileMd5(down);
                if (TextUtils.isEmpty(md5) || !md5.equals(item.md5)) {
                    Logger.error2("download file is incomplete, file:" + down.getName());
                    down.delete();
                    if (callback != null) {
                        callback.onError(item);
                    }
                    return;
                }
                Logger.debug("download file success, fileName:" + down.getName() + ", md5:" + md5);
                if (callback != null) {
                    callback.onComplete(item);
                }

                // the face model archive is unpacked into the face model directory
                if (item.path.indexOf(TMP_DIR) > 0) {
                    final CountDownLatch extraction = new CountDownLatch(1);
                    // Published before the unzip is queued. Within the downloader's listener,
                    // onComplete runs before the download latch is counted down, so a waiting
                    // onAllComplete sees this open latch rather than a finished earlier one.
                    modelExtraction = extraction;
                    SafeExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The old model directory is removed first so files from an earlier
                            // archive don't mix with the new ones.
                            File faceDir = AppFileHelper.getFaceModelDir();
                            if (faceDir.exists()) {
                                FileUtils.deleteRecursively(faceDir);
                            }
                            try {
                                ZipExtractor.unzip(item.path, faceDir.getAbsolutePath());
                                Logger.debug("unzip face resource completed");
                            } catch (Exception e) {
                                // Deleting the archive marks the resource missing again, so
                                // areAllResourcesReady stays false and the next downloadResources
                                // call fetches it anew.
                                File unzipFile = new File(item.path);
                                if (unzipFile.exists()) {
                                    unzipFile.delete();
                                }
                                Logger.debug("unzip face resource error", e);
                            }
                            // Counted down on success and failure alike, letting onAllComplete
                            // proceed, before the broadcast check.
                            extraction.countDown();
                            broadcastIfComplete(context);
                        }
                    });
                } else {
                    broadcastIfComplete(context);
                }
            }

            @Override
            public void onError(ResourceDownloader.DownloadItem item) {
                if (callback != null) {
                    callback.onError(item);
                }
            }

            @Override
            public void onAllComplete() {
                // The model archive is unpacked on another thread; it must be in place first.
                try {
                    // Returns at once when no unpacking was started, since the initial latch has a
                    // count of zero.
                    modelExtraction.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                // Re-checks the files because a mismatched or failed item was deleted; in that
                // case the caller gets no onAllComplete, only the earlier onError.
                if (areAllResourcesReady(context)) {
                    if (callback != null) {
                        callback.onAllComplete();
                    }
                }
            }
        }, background);
    }

    /**
     * Sent only within this process through LocalBroadcastManager, and may be sent more than once
     * if several completions each find all files present.
     */
    private static void broadcastIfComplete(Context context) {
        if (areAllResourcesReady(context)) {
            Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_COMPLETE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Logger.debug("broadcast all resource download completed, process:" + AppHelper.getProcessName(ServiceRegistry.getContext()));
        }
    }


}
