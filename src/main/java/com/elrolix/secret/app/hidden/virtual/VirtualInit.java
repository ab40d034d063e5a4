/*
 * Sets up the VirtualCore environment with separate work for each process type. startVirtualCore
 * sets two VASettings flags and then starts the core with the application context. doExecute
 * registers the initializer callbacks. The main process registers ActivityResumeNotifier. Virtual
 * processes install the activity broadcast and task-label delegates, initialise running packages
 * and re-inject the HCallbackStub hook when the environment is reported bad. The server process
 * exposes a fixed list of outside packages.
 */
package com.elrolix.secret.app.hidden.virtual;

import android.content.Context;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.hook.proxies.am.HCallbackStub;
import com.elrozo.virtual.client.stub.VASettings;
import com.elrolix.secret.app.hidden.virtual2.ActivityResumeNotifier;
import com.elrolix.secret.app.hidden.virtual2.PackageInitializer;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.init.InitTask;

public class VirtualInit extends InitTask {

    public VirtualInit(Context context) {
        super(context);
    }

    @Override
    public void doExecute(RunPhase runPhase) {
        final VirtualCore core = VirtualCore.get();
        core.initialize(new VirtualCore.VirtualInitializer() {

            @Override
            public void onMainProcess() {
                // Uses the context handed to this init task.
                ActivityResumeNotifier.getInstance().register(VirtualInit.this.context);
            }

            @Override
            public void onVirtualProcess() {
                // Both delegates are set before PackageInitializer.initForRunningPackages runs, so its tasks
                // already see them in place.
                core.setComponentDelegate(new ActivityBroadcastDelegate(VirtualInit.this.context));
                core.setTaskDescriptionDelegate(new TaskDescriptionSuffixDelegate());
                PackageInitializer.initForRunningPackages();
                // The hook is re-injected only when the environment is reported bad. An injection
                // failure is only logged, so process start continues.
                if (HCallbackStub.getDefault().isEnvBad()) {
                    try {
                        HCallbackStub.getDefault().inject();
                    } catch (Throwable e) {
                        Logger.error("checkAndExecuteProcessInitTask-HCallbackStub.getDefault().isEnvBad()");
                    }
                }
            }

            @Override
            public void onServerProcess() {
                // Makes these device-installed packages visible to apps running inside the virtual
                // environment.
                core.addVisibleOutsidePackage("com.tencent.mobileqq");
                core.addVisibleOutsidePackage("com.tencent.mobileqqi");
                core.addVisibleOutsidePackage("com.tencent.minihd.qq");
                core.addVisibleOutsidePackage("com.tencent.qqlite");
                core.addVisibleOutsidePackage("com.facebook.katana");
                core.addVisibleOutsidePackage("com.whatsapp");
                core.addVisibleOutsidePackage("com.tencent.mm");
                core.addVisibleOutsidePackage("com.immomo.momo");
                core.addVisibleOutsidePackage("jp.naver.line.android");
            }
        });
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    @Override
    protected boolean isProcessRestricted() {
        return false;
    }

    public static void startVirtualCore(Context applicationContext) {
        // Both flags are set before startup so the core sees them when it starts. A startup
        // failure is only logged at debug level and does not stop the caller.
        VASettings.ENABLE_IO_REDIRECT = true;
        VASettings.ENABLE_INNER_SHORTCUT = false;
        try {
            VirtualCore.get().startup(applicationContext);
        } catch (Throwable e) {
            Logger.debug("init virtual app error", e);
        }
    }
}
