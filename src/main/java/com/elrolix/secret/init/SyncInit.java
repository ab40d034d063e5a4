package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.daemon.accountsync.SyncAccountHelper;

/**
 * Adds the app's sync account, whose periodic (no-op) sync keeps the app alive.
 */
public class SyncInit extends InitTask {

    public SyncInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        SyncAccountHelper.setupSyncAccount(context);
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }
}
