/*
 * Starts SyncService with the remove action at application start and when the app becomes active.
 * It runs asynchronously, is process-restricted, and declares a two-day minimum interval.
 */
package com.elrolix.secret.init;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.sync.SyncService;

/**
 * Sync init.
 */
public class SyncInitTask extends InitTask {

    public SyncInitTask(Context context) {
        super(context);
    }

    @Override
    protected int getRuntime() {
        return RunPhase.application.getFlag() | RunPhase.active.getFlag();
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("action", SyncService.ACTION_REMOVE);
        context.startService(intent);
    }

    @Override
    protected boolean isSkipped(RunPhase runPhase) {
        // Only active-phase runs can be skipped, and only when more than five minutes have passed
        // since the last run. For example, a last run 3 minutes ago is not skipped, while one 10
        // minutes ago is. Application-phase runs are never skipped by this check.
        return runPhase == RunPhase.active && (System.currentTimeMillis() - getLastRunTime() > 5 * 60 * 1000);
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected long getMinInterval() {
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which is two days.
        return 2 * 24 * 60 * 60 * 1000L;
    }
}
