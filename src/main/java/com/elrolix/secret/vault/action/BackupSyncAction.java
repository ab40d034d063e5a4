/*
 * Uploads one or more vault media items once the auto-backup right is granted, with a progress
 * dialog shown meanwhile. execute asks RightChecker for the right. On grant it shows the dialog
 * and hands syncItems to SafeExecutor, which starts one upload per item and blocks on a latch
 * until each upload reports back. The result then goes to the callback on the main thread, the
 * items are marked synced through AlbumDao, and SyncService is started when at least one upload
 * succeeded.
 */
package com.elrolix.secret.vault.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.sync.SyncService;
import com.elrolix.secret.sync.transfer.SingleItemUploader;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.UploadProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BackupSyncAction extends BaseVaultAction {
    private UploadProgressDialog progressDialog;

    private List<MediaModel.MediaItem> items;

    public BackupSyncAction(Context context, MediaModel.MediaItem items) {
        super(context);
        this.items = new ArrayList<>();
        this.items.add(items);
    }

    public BackupSyncAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        // The caller's list is held, not copied, so removing failed items in syncItems changes it
        // too.
        this.items = items;
    }

    public interface SyncCallback {
        void onSynced(List<MediaModel.MediaItem>  failedSyncList);
    }

    /**
     * The context must be an Activity for the cast below; nothing runs unless the right is
     * granted.
     */
    public void execute(final SyncCallback callback) {
        RightChecker.checkOrPrompt(
                (Activity) context,
                RightChecker.RightType.AUTO_BACKUP,
                new RightChecker.RightCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        showProgress();
                        SafeExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                syncItems(callback);
                            }
                        });
                    }
                }
        );

    }

    private void syncItems(final SyncCallback callback) {
        // One count per item. With an empty list the count is zero, await returns at once and the
        // failure list is empty.
        final CountDownLatch latch = new CountDownLatch(items.size());
        // Synchronized because upload callbacks may add to it from other threads.
        final List<MediaModel.MediaItem> failedSyncList = Collections.synchronizedList(new ArrayList<MediaModel.MediaItem>());
        for (final MediaModel.MediaItem item : items) {
            SingleItemUploader.uploadItem(context, item, new SingleItemUploader.UploadCallback() {

                @Override
                public void onSuccess(String uuid) {
                    latch.countDown();
                }

                @Override
                public void onFailure() {
                    failedSyncList.add(item);
                    latch.countDown();
                }
            });
        }

        try {
            // Blocks this background thread until each item has called onSuccess or onFailure, so
            // uploadItem must call exactly one of them per item.
            latch.await();
        } catch (Exception e) {

        }

        // Posted to the main thread because it touches the dialog; it may run before the marking
        // below completes.
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (callback != null) {
                    callback.onSynced(failedSyncList);
                }
            }
        });

        // Mark items synced here!
        AlbumDao.markItemsSynced(context, items);
        // Example: 3 items with 1 failure leave 2, so the sync service is started; if all fail, 0
        // remain and it is not.
        items.removeAll(failedSyncList);

        if (items.size() > 0) {
            Intent intent = new Intent(context, SyncService.class);
            intent.putExtra("action", SyncService.ACTION_SYNC);
            context.startService(intent);
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(context);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
