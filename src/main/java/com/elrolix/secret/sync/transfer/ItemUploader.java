/*
 * Uploads media items that have no serverInfo yet, with one SingleItemUploader call per item, and
 * reports progress through broadcasts. startUpload lets only one batch run at a time through the
 * uploading flag. uploadItems builds the pending list and waits on a latch that each item counts
 * down once. It then sends ACTION_UPLOAD_COMPLETED, clears the flag and, if any item did not fail,
 * starts ACTION_SYNC on SyncService. uploadingIds, guarded by uploadLock, keeps a mediaId from
 * being uploaded by two batches at once.
 */
package com.elrolix.secret.sync.transfer;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.sync.SyncService;
import com.elrolix.secret.sync.SyncSettings;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ItemUploader {

    /**
     * Broadcast after each successful item, carrying "remainItemCount".
     */
    public static final String ACTION_UPLOAD_PROGRESS = "com.elrolix.secret.action.upload.progress";
    /**
     * Broadcast once per batch, carrying "isSuccessCompleted", which is true only when no item
     * failed.
     */
    public static final String ACTION_UPLOAD_COMPLETED = "com.elrolix.secret.action.upload.completed";

    private static Set<Long> uploadingIds = new HashSet<>();
    private static boolean uploading = false;

    private static Object uploadLock = new Object();

    public static void startUpload(final Context context) {

        // The test and the set happen under one lock, so two callers can't both start a batch; the
        // flag is cleared only inside uploadItems.
        synchronized (ItemUploader.class) {
            if (uploading) {
                Logger.debug("is uploading, ignore");
                return;
            }
            uploading = true;
        }

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                uploadItems(context);
            }
        });
    }

    private static void uploadItems(final Context context) {

        final List<MediaModel.MediaItem> pendingItems = getPendingItems(context);
        // The flag must also be cleared on this early return, or every later startUpload would be
        // ignored.
        if (pendingItems == null || pendingItems.size() == 0) {
            Logger.debug("There is no items to upload");
            synchronized (ItemUploader.class) {
                uploading = false;
            }
            return;
        }

        Logger.debug("upload items " + pendingItems.toString());

        // Every path below (skip, success or failure) counts down once; without that, the await
        // would never return.
        final CountDownLatch latch = new CountDownLatch(pendingItems.size());
        final List<MediaModel.MediaItem> failureItems = new ArrayList<>();

        for (int i = 0; i < pendingItems.size(); i++) {

            final MediaModel.MediaItem item = pendingItems.get(i);
            synchronized (uploadLock) {
                if (uploadingIds.contains(item.mediaId)) {
                    latch.countDown();
                    Logger.debug("the item is uploading");
                    continue;
                }
                uploadingIds.add(item.mediaId);
            }

            final int index = i;
            SingleItemUploader.uploadItem(context, item, new SingleItemUploader.UploadCallback() {
                @Override
                public void onSuccess(String serverInfo) {
                    synchronized (uploadLock) {
                        uploadingIds.remove(item.mediaId);
                    }
                    latch.countDown();

                    Intent pregressIntent = new Intent();
                    pregressIntent.setAction(ACTION_UPLOAD_PROGRESS);
                    // The count comes from list position, not completion order; with 5 items, the
                    // one at index 1 reports 3 whether or not it finished second.
                    pregressIntent.putExtra("remainItemCount", pendingItems.size() - index - 1);
                    context.sendBroadcast(pregressIntent);
                }

                @Override
                public void onFailure() {
                    synchronized (uploadLock) {
                        uploadingIds.remove(item.mediaId);
                    }

                    // Callbacks append to this shared list, so it is locked.
                    synchronized (failureItems) {
                        failureItems.add(item);
                    }
                    latch.countDown();
                }
            });
        }

        try {
            latch.await();
        } catch (Exception e) {
        }

        Intent completedIntent = new Intent();
        completedIntent.setAction(ACTION_UPLOAD_COMPLETED);
        completedIntent.putExtra("isSuccessCompleted", failureItems.size() == 0);
        context.sendBroadcast(completedIntent);

        // The items left are those that succeeded or were skipped as already uploading.
        pendingItems.removeAll(failureItems);
        // The flag is cleared before the sync starts, because doSync may call startUpload again
        // and would otherwise be ignored.
        synchronized (ItemUploader.class) {
            uploading = false;
        }
        if (pendingItems.size() > 0) {
            Intent intent = new Intent(context, SyncService.class);
            intent.putExtra("action", SyncService.ACTION_SYNC);
            context.startService(intent);
        }
    }

    /**
     * Filters queryItems by file size and network; with the default of 100 MB the limit is
     * 104857600 bytes.
     */
    public static List<MediaModel.MediaItem> getPendingItems(Context context) {

        List<MediaModel.MediaItem> items = queryItems(context);
        if (items == null || items.size() == 0) {
            return new ArrayList<>();
        }

        List<MediaModel.MediaItem> uploadableItems = new ArrayList<>();
        for (MediaModel.MediaItem item : items) {

            // The cast to long comes before the multiplication, so limits of 2048 MB or more don't
            // overflow int.
            if (item.fileSize > (long) SyncSettings.getMaxFileSize() * 1024 * 1024) {
                // 超出最大文件设置
                continue;
            }

            // On Wi-Fi every kind passes. Off Wi-Fi each kind needs its own switch, and items that
            // are none of photo, video or other pass regardless.
            if (!NetworkUtil.isWifiConnected(context)) {
                if (item.isPhoto() && !SyncSettings.isSyncPhotoOnMobile()) {
                    continue;
                }

                if (item.isVideo() && !SyncSettings.isSyncVideoOnMobile()) {
                    continue;
                }

                if(item.isOther() && !SyncSettings.isSyncDocumentOnMobile()) {
                    continue;
                }
            }

            uploadableItems.add(item);
        }

        return uploadableItems;
    }

    /**
     * Runs the full query and filter only to test whether the result is empty.
     */
    public static boolean hasPendingItems(Context context)
    {
        List<MediaModel.MediaItem> items = getPendingItems(context);
        return items.size() > 0;
    }

    public static List<MediaModel.MediaItem> queryItems(Context context) {
        return queryUploadableItems(context, false);
    }

    /**
     * Returns only items whose serverInfo is empty.
     */
    public static List<MediaModel.MediaItem> queryUploadableItems(Context context, boolean checkPhotoAndVideo) {

        List<MediaModel.MediaItem> uploadableItems = new ArrayList<>();
        List<MediaModel.MediaItem> syncItems = AlbumDao.getSyncableItems(context, checkPhotoAndVideo);

        if (syncItems.size() > 0) {
            for (MediaModel.MediaItem item : syncItems) {
                if (item.isServerInfoEmpty()) {
                    uploadableItems.add(item);
                }
            }
        }

        return uploadableItems;
    }
}
