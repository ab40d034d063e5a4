/*
 * Fetches files for media items that have no local path yet, using the storage named in each
 * item's serverInfo, and writes the local path and file metadata back through AlbumDao.
 * downloadAll runs through SafeExecutor and queues one job per item on a pool of three threads.
 * downloadingIds, guarded by downloadLock, stops a cuid from being fetched twice. Ids are removed
 * from the set only when a download fails, so a cuid fetched successfully is refused for the rest
 * of the process.
 */
package com.elrolix.secret.sync.transfer;

import android.content.ContentValues;
import android.content.Context;

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.storage.CloudStorage;
import com.elrolix.secret.storage.CloudStorage.StorageTarget;
import com.elrolix.secret.storage.StorageFactory;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ItemDownloader {

    /**
     * At most three downloads run at once; further jobs wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Set<String> downloadingIds = new HashSet<>();
    /**
     * Guards downloadingIds; the check and the add run under one lock, so two threads can't both
     * claim the same cuid.
     */
    private static Object downloadLock = new Object();

    private ItemDownloader() {
    }

    public static void start(final Context context) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadAll(context);
            }
        });
    }

    private static void downloadAll(final Context context) {

        List<MediaModel.MediaItem> needDownloadItems = AlbumDao.getItemsNeedingPath(context);
        // A null or empty result means there is nothing to fetch.
        if (needDownloadItems == null || needDownloadItems.size() == 0) {
            return;
        }

        for (final MediaModel.MediaItem item : needDownloadItems) {

            // The item's serverInfo is parsed as its storage target. Items that can't be parsed, or
            // whose storage is unknown, are skipped.
            final StorageTarget serverInfo = StorageTarget.fromJson(item.serverInfo);
            if (serverInfo == null) {
                Logger.error("cant parse ServerSourceInfo", new Object[]{"serverInfo", item.serverInfo});
                continue;
            }

            final CloudStorage storage = StorageFactory.create(serverInfo.serverName);
            if (storage == null) {
                Logger.error("cant find ICloudExecutor", new Object[]{"serverName", serverInfo.serverName});
                continue;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadItem(context, storage, item, serverInfo);
                }
            });
        }
    }

    private static void downloadItem(Context context, CloudStorage storage, MediaModel.MediaItem item, StorageTarget serverInfo) {

        synchronized (downloadLock) {
            if (downloadingIds.contains(item.cuid)) {
                Logger.warn("repeat download, vaultItemID:" + item.mediaId);
                return;
            }
            downloadingIds.add(item.cuid);
        }

        // The download runs outside the lock so other items can proceed in parallel.
        File localFile = storage.download(context, serverInfo.params);
        // On failure the cuid is released so a later start can retry it.
        if (localFile == null || !localFile.exists()) {
            synchronized (downloadLock) {
                downloadingIds.remove(item.cuid);
            }
            Logger.error("download file error", new Object[]{"serverName", serverInfo.serverName});
            return;
        }

        Logger.debug("download vault item file success, filePath:" + localFile.getAbsolutePath());

        ContentValues values = new ContentValues();
        values.put("PIC_PATH", localFile.getAbsolutePath());
        // The detected type decides whether a video duration is stored and which media type value
        // is written, and it is itself saved as "extension".
        String extension = FileTypeDetector.getFileType(context, localFile.getAbsolutePath());
        if (FileTypeDetector.isVideoPath(extension)) {
            values.put("duration", MediaUtils.getVideoDuration(context, localFile.getAbsolutePath()));
        }
        values.put("extension", extension);
        values.put("md5", CodeUtils.getMd5(localFile));
        values.put("file_size", localFile.length());
        values.put("media_type", AlbumFileUtils.getMediaType(extension).getValue());

        // Rows are keyed by mediaId here, while the duplicate check uses cuid.
        AlbumDao.updateItemPath(context, item.mediaId, values);
    }
}
