/*
 * Hosts a sync adapter that the system binds to when it syncs the app's account; each sync only
 * writes a debug log.
 */
package com.elrolix.secret.daemon.accountsync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.elrolix.secret.base.log.Logger;

/**
 * 账号同步服务，执行同步时仅记录日志
 */
public class SyncService extends Service {
    private static final Object lock = new Object();
    /**
     * One adapter shared by every instance of this service, created under the lock so that
     * concurrent onCreate calls build it only once.
     */
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate runs before onBind in the service lifecycle, so the shared adapter already
        // exists here.
        return syncAdapter.getSyncAdapterBinder();
    }

    class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            Logger.debug("perform account sync action");
        }
    }
}
