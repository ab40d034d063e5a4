/*
 * Application class that prepares process-wide services in two stages. In attachBaseContext it
 * sets up AppHelper's context, starts the virtual core and sets up the daemon helper with its
 * service class. In onCreate it runs AppInitTask's application phase directly, registers a fixed
 * list of init tasks with TaskExecutor, then calls executePhase once for the application phase.
 */
package com.elrolix.secret.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.elrolix.secret.watch.WatchInitializer;
import com.elrolix.secret.app.hidden.virtual.VirtualInit;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.init.TaskExecutor;
import com.elrolix.secret.daemon.DaemonHelper;
import com.elrolix.secret.dial.init.DialInitializer;
import com.elrolix.secret.init.AIServiceInitTask;
import com.elrolix.secret.init.AgreementInitTask;
import com.elrolix.secret.init.AppCrackCheckInit;
import com.elrolix.secret.init.AppInitTask;
import com.elrolix.secret.init.AppScanInitTask;
import com.elrolix.secret.init.DeviceIdInit;
import com.elrolix.secret.init.FloatWindowInitTask;
import com.elrolix.secret.init.PrivateSpaceInit;
import com.elrolix.secret.init.ReportInit;
import com.elrolix.secret.init.StartDaemonServiceTask;
import com.elrolix.secret.init.StorageInitTask;
import com.elrolix.secret.init.SyncInit;
import com.elrolix.secret.init.SyncInitTask;
import com.elrolix.secret.init.SyncUploadInit;
import com.elrolix.secret.init.VipSyncInit;
import com.elrolix.secret.payment.init.HomeMembershipTask;
import com.elrolix.secret.service.WeiMiDaemonService;

import startup.StartupTask;

public class SafeSecretApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Goes first, so later code that calls AppHelper.getContext(), such as CrashHandler, has a
        // context from this point.
        AppHelper.init(this);
        // Receives the base context passed in, not this application, as do the other early calls.
        VirtualInit.startVirtualCore(base);
        DaemonHelper.init(this, WeiMiDaemonService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Run directly and synchronously, before and outside the TaskExecutor registrations below.
        new AppInitTask(this).doExecute(InitTask.RunPhase.application);

        // All registrations below come before the single executePhase call at the end of onCreate.
        TaskExecutor.register(new StorageInitTask(this));
        TaskExecutor.register(new DeviceIdInit(this));
        TaskExecutor.register(new PrivateSpaceInit(this));
        TaskExecutor.register(new FloatWindowInitTask(this));
        TaskExecutor.register(new AgreementInitTask(this));
        TaskExecutor.register(
                new StartupTask(this));
        TaskExecutor.register(new AIServiceInitTask(this));
        TaskExecutor.register(new StartDaemonServiceTask(this));
        TaskExecutor.register(new WatchInitializer(this));
        TaskExecutor.register(new VipSyncInit(this));

        TaskExecutor.register(new AppScanInitTask(this));

        TaskExecutor.register(new SyncInit(this));
        TaskExecutor.register(new SyncInitTask(this));
        TaskExecutor.register(new SyncUploadInit(this));
        TaskExecutor.register(new HomeMembershipTask(this));
        // Fully qualified because the imported AppInitTask from com.elrolix.secret.init has the same
        // simple name.
        TaskExecutor
                .register(
                        new com.elrolix.secret.payment.init.AppInitTask(this));

        TaskExecutor.register(new ReportInit(this));

        TaskExecutor.register(new AppCrackCheckInit(this));

        TaskExecutor.register(new DialInitializer(this));

        // Called once, after every registration, for the application phase only.
        TaskExecutor.executePhase(this, InitTask.RunPhase.application);
    }
}
