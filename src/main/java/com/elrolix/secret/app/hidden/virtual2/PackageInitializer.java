/*
 * Runs per-package setup for the packages that VActivityManager reports in the current process. A
 * static map links package names to InitTask objects. initForRunningPackages looks up each running
 * package and hands its task to SafeExecutor; packages without a task are passed over.
 */
package com.elrolix.secret.app.hidden.virtual2;

import com.elrolix.secret.app.hidden.plugin.wechat.WeChatEmptyListener;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageInitializer {

    /**
     * Filled once in the static block below; a package maps to at most one task.
     */
    private static Map<String, InitTask> initTasks = new HashMap<>();

    static {
        initTasks.put("com.tencent.mm", new WeChatEmptyListener());
    }

    private PackageInitializer() {
    }

    public static void initForRunningPackages() {
        // Uses this process's own id, so only packages sharing the process are initialised.
        final List<String> packages = VirtualApps.getRunningPackages(android.os.Process.myPid());
        if (packages == null || packages.size() == 0) {
            return;
        }

        for (final String packageName : packages) {
            final InitTask task = initTasks.get(packageName);
            if (task == null) {
                continue;
            }

            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.init();
                    Logger.debug("execute init task for package", "packageName", packageName);
                }
            });
        }
    }
}
