/*
 * Starts AppScanService when the app becomes active, but only if read external storage permission
 * is granted. The task runs synchronously, is process-restricted, and declares a one-minute
 * minimum interval.
 */
package com.elrolix.secret.init;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.appscan.AppScanService;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.common.init.InitTask;

public class AppScanInitTask extends InitTask {


    public AppScanInitTask(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        boolean hasPermission = PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without the permission nothing starts, and the permission is checked again on the next
        // active-phase run.
        if (hasPermission) {
            Intent intent = new Intent(context, AppScanService.class);
            context.startService(intent);
        }
    }

    @Override
    protected int getRuntime() {
        return RunPhase.active.getFlag();
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    @Override
    protected long getMinInterval() {
        // 60 × 1000 = 60,000 ms, which is one minute.
        return 60 * 1000;
    }

}
