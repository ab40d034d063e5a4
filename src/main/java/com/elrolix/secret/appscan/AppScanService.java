/*
 * Starts an app-directory scan each time the service receives a start command. Binding is not
 * supported, since onBind returns null.
 */
package com.elrolix.secret.appscan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;

public class AppScanService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The scan is handed to SafeExecutor; a start that arrives while a scan is running is
        // refused by AppScanManager's running flag.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scanAppDirectories();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    private void scanAppDirectories() {
        Logger.debug("Start to scan app directory");
        AppScanManager.startScan(this);
    }
}
