/*
 * Extends the app-lock remote service with extra start-up work. Each start command first launches
 * DualDaemonService through DaemonHelper, then hands the command to the parent. After the parent's
 * onStart, it registers the phone listener, sets up the sync account and rebinds the notification
 * listener service.
 */
package com.elrolix.secret.service;

import android.content.Intent;

import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.service.AppLockRemoteService;
import com.elrolix.secret.daemon.DaemonHelper;
import com.elrolix.secret.daemon.accountsync.SyncAccountHelper;
import com.elrolix.secret.dial.notify.PhoneCallManager;
import com.elrolix.secret.va.plus.service.DualDaemonService;

public class WeiMiDaemonService extends AppLockRemoteService {
    @Override
    protected int handleStartCommand(Intent intent, int flags, int startId) {
        // The daemon is started before the parent runs, so it is launched even if the parent's
        // handling returns early.
        DaemonHelper.startDaemon(DualDaemonService.class);
        return super.handleStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId, int flags) {
        super.onStart(intent, startId, flags);
        PhoneCallManager.getInstance(this).registerPhoneListener();
        SyncAccountHelper.setupSyncAccount(getApplicationContext());
        NotificationAccessUtil.rebindListenerService(this);
    }
}
