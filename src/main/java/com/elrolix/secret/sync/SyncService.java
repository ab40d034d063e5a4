/*
 * IntentService that reads an int "action" extra and runs sync, upload, download or server-side
 * removal; queued intents are handled one at a time on its worker thread. Sync and upload need a
 * logged-in account name and the backup preference turned on. While uploadable items are pending,
 * a sync request starts an upload instead, because the uploader starts a new sync when it
 * finishes.
 */
package com.elrolix.secret.sync;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.sync.transfer.ItemDownloader;
import com.elrolix.secret.sync.transfer.ItemUploader;
import com.elrolix.secret.sync.transfer.ServerItemDeleter;

public class SyncService extends IntentService {

    public static final int ACTION_SYNC = 1;

    public static final int ACTION_UPLOAD = 2;
    public static final int ACTION_DOWNLOAD = 3;
    public static final int ACTION_REMOVE = 4;

    public SyncService() {
        super("SyncService");
    }

    /**
     * Lets a subclass name its worker thread.
     */
    public SyncService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if(intent == null)
        {
            return;
        }

        // A missing extra reads as 0 and falls to the default branch, so the intent is ignored.
        int action = intent.getIntExtra("action", 0);
        switch (action) {

            case ACTION_SYNC:
                doSync();
                break;
            case ACTION_UPLOAD:
                doUpload();
                break;

            case ACTION_DOWNLOAD:
                doDownload();
                break;

            case ACTION_REMOVE:
                doRemove();
                break;

            default:
                return;
        }
    }

    private void doSync() {

        if (TextUtils.isEmpty(ServiceRegistry.getLogin().getAccountName(this)) || !isBackupEnabled())
        {
            Logger.debug("start to do sync action but not ready");
            return;
        }

        // Uploads go first; once ItemUploader finishes with at least one item that did not fail,
        // it sends ACTION_SYNC back to this service.
        if (ItemUploader.hasPendingItems(this)) {
            Logger.debug("start to do upload action before sync");
            ItemUploader.startUpload(this);
            return;
        }

        Logger.debug("start to do sync action");
        new ServerSync().sync(this);
    }

    private void doUpload() {

        if (TextUtils.isEmpty(ServiceRegistry.getLogin().getAccountName(this)) || !isBackupEnabled())
        {
            Logger.debug("start to do sync action but not ready");
            return;
        }

        Logger.debug("start to do upload action");
        ItemUploader.startUpload(this);
    }

    /**
     * Download and removal run without the account and backup checks that sync and upload use.
     */
    private void doDownload() {
        Logger.debug("start to do download action");
        ItemDownloader.start(this);
    }

    private void doRemove() {
        Logger.debug("start to do remove items from server");
        ServerItemDeleter.deleteFromServer(this);
    }

    private boolean isBackupEnabled() {
        return Preferences.getBoolean(getString(R.string.nt_key_backup), false);
    }
}
