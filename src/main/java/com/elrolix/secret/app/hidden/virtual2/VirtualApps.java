/*
 * Wraps VirtualCore and VActivityManager calls that install, launch, stop and uninstall apps in
 * the virtual environment, keeping HiddenAppStore in step with installs and uninstalls. Install,
 * uninstall and launch work is handed to SafeExecutor. Install and uninstall results are posted to
 * the main thread through callback interfaces. A launch is reported only when
 * ActivityResumeNotifier relays a resume event to a one-shot LaunchListener. installAll fans out
 * to installApp and uses a latch to report the combined list once every package has answered.
 */
package com.elrolix.secret.app.hidden.virtual2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.ipc.VActivityManager;
import com.elrozo.virtual.remote.InstallResult;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class VirtualApps {

    private VirtualApps() {
    }

    public static void stopApp(String packageName) {
        // Acts on user 0, as the other single-package calls here do.
        VirtualCore.get().killApp(packageName, 0);
    }

    public static void launchApp(String packageName, LaunchCallback callback) {
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, 0);
        launchApp(intent, 0, callback);
    }

    public static void launchApp(Intent intent, LaunchCallback callback) {
        launchApp(intent, 0, callback);
    }

    /**
     * The listener is added before startActivity, so a resume event that arrives right after the
     * start is not missed. The callback fires for the first relayed resume event, whatever package
     * that event names.
     */
    public static void launchApp(final Intent intent, final int userId, final LaunchCallback callback) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LaunchListener listener = null;
                try {
                    ActivityResumeNotifier.getInstance().addListener(listener = new LaunchListener(new LaunchCallback() {
                        @Override
                        public void onLaunched(String activityName, String packageName) {
                            if (callback != null) {
                                callback.onLaunched(activityName, packageName);
                            }
                            Logger.debug("launch app complete", "activityName", activityName, "packageName", packageName);
                        }
                    }));

                    VActivityManager.get().startActivity(intent, userId);

                } catch (Exception e) {
                    // On failure the listener is removed and a log entry is written; the callback is not invoked.
                    if (listener != null) {
                        ActivityResumeNotifier.getInstance().removeListener(listener);
                    }
                    Logger.info("cant start activity from VA", e, "intent", String.valueOf(intent));
                }
            }
        });
    }

    /**
     * Each package goes through its own installApp call, and per-package results reach callback as
     * they arrive. Once every package has answered, onInstalledList receives the ones that
     * succeeded. For example, three packages with one failure give two onInstalled calls and one
     * onInstallFailed, then a list of two names. A null or empty list returns without any
     * callback.
     */
    public static void installAll(final Context context, final List<String> apps, final InstallCallback callback) {
        if (apps == null || apps.size() == 0) {
            return;
        }

        // One count per requested package; success and failure both count down, so the wait ends
        // only after every package has reported.
        final CountDownLatch latch = new CountDownLatch(apps.size());
        // Written from callbacks and read by the waiting thread; duplicate names in apps collapse
        // here, so ["a","a"] counts the latch from 2 but lists "a" once.
        final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());

        for (final String packageName : apps) {
            VirtualApps.installApp(context, packageName, new InstallCallback() {
                @Override
                public void onInstalled(String packageName) {
                    // Added before the count-down, so the waiting thread never misses it.
                    installed.add(packageName);
                    latch.countDown();
                    // This callback already runs on the main thread, and callInstalled posts to it
                    // again.
                    callInstalled(packageName, callback);

                    Map<String, String> params = new HashMap<>();
                    params.put("packageName", packageName);
                    EventLogger.logEvent(context.getString(R.string.flurry_AppHidden_100_Clone_App), params);
                }

                @Override
                public void onInstallFailed(String packageName) {
                    latch.countDown();
                    callInstallFailed(packageName, "clone failed", callback);

                    Map<String, String> params = new HashMap<>();
                    params.put("packageName", packageName);
                    EventLogger.logEvent(context.getString(R.string.flurry_error_AppHidden_101_Clone_Error), params);
                }

                @Override
                public void onInstalledList(List<String> packageNames) {
                }
            });
        }

        // The wait happens on a SafeExecutor thread, not on the caller's.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                }

                // The list follows HashSet iteration order, not the order of apps.
                callInstalledList(new ArrayList<String>(installed), callback);
            }
        });

    }

    public static void installApp(final Context context, final String packageName, final InstallCallback callback) {
        installApp(context, packageName, null, callback);
    }

    /**
     * The package is looked up in the system package manager even when apkPath is given, so a
     * package not installed on the device fails with NameNotFoundException either way. The APK
     * comes from apkPath when it is non-empty, otherwise from the installed copy's source
     * directory. On success the app is recorded in HiddenAppStore before the callback is posted.
     */
    public static void installApp(final Context context, final String packageName, final String apkPath, final InstallCallback callback) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                    final InstallResult installResult = VirtualCore.get().installPackage(TextUtils.isEmpty(apkPath) ? applicationInfo.sourceDir : apkPath, 4);

                    if (installResult != null && installResult.isSuccess) {
                        final int location = getInstallLocation(context, packageName, apkPath);

                        HiddenAppStore.insertApp(context, packageName, location);

                        callInstalled(packageName, callback);
                        Logger.info("Install app success, packageName:" + packageName + ",isUpdate:" + installResult.isUpdate);
                    } else if (installResult == null) {
                        callInstallFailed(packageName, "call method installPackage() but return null", callback);
                    } else {
                        callInstallFailed(packageName, "call method installPackage() but isSuccess status is false", callback);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    callInstallFailed(packageName, e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * The value stored as the install location is a signature hash, read from the archive at
     * apkPath when one is given, otherwise from the installed package.
     */
    private static int getInstallLocation(Context context, String packageName, String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            return PackageVerifier.getArchiveSignatureHash(context, apkPath);
        } else {
            return PackageVerifier.getSignatureHash(context, packageName);
        }
    }

    private static void callInstalled(final String packageName, final InstallCallback callback) {
        // A null callback means the result is only logged, or for success, dropped.
        if (callback == null) {
            return;
        }

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onInstalled(packageName);
            }
        });
    }

    private static void callInstalledList(final List<String> packageNames, final InstallCallback callback) {
        if (callback == null) {
            return;
        }

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onInstalledList(packageNames);
            }
        });
    }

    private static void callInstallFailed(final String packageName, String error, final InstallCallback callback) {
        // Logs before the null check, so a failure is recorded even without a callback.
        Logger.error("install app error", "error", error, "packageName", packageName);

        if (callback == null) {
            return;
        }

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onInstallFailed(packageName);
            }
        });
    }

    /**
     * stopApp runs after the uninstall attempt whether or not it succeeded; the HiddenAppStore
     * record is removed only on success.
     */
    public static void uninstallApp(final Context context, final String packageName, final UninstallCallback callback) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (VirtualCore.get().uninstallPackage(packageName)) {
                    HiddenAppStore.removeApp(context, packageName);
                    callUninstalled(packageName, callback);
                    Logger.info("uninstall app success, packageName:" + packageName);
                } else {
                    callUninstallFailed(packageName, "method uninstallPackage() return false", callback);
                }

                stopApp(packageName);
            }
        });
    }

    public static boolean isRunning(String packageName) {
        // Checks user 0 only.
        return VActivityManager.get().isAppRunning(packageName, 0);
    }

    public static List<String> getRunningPackages(int pid) {
        // Package names that VActivityManager lists for the given process id.
        return VActivityManager.get().getProcessPkgList(pid);
    }

    private static void callUninstalled(final String packageName, final UninstallCallback callback) {
        if (callback == null) {
            return;
        }

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onUninstalled(packageName);
            }
        });
    }

    private static void callUninstallFailed(final String packageName, String error, final UninstallCallback callback) {
        Logger.error("uninstall app error", "error", error, "packageName", packageName);

        if (callback == null) {
            return;
        }

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onUninstallFailed(packageName);
            }
        });
    }

    /**
     * One-shot bridge from resume events to a LaunchCallback: it removes itself after the first
     * event and does not compare that event's package with the one being launched.
     */
    private static class LaunchListener implements ActivityResumeNotifier.ActivityResumeListener {

        public LaunchCallback callback;

        public LaunchListener(LaunchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityResumed(String activityName, String packageName) {
            callback.onLaunched(activityName, packageName);
            // Removing itself here is allowed because the notifier iterates over a copy of its
            // listeners.
            ActivityResumeNotifier.getInstance().removeListener(this);
        }
    }

    /**
     * Unlike the install and uninstall callbacks, this class does not post it to the main thread;
     * it runs wherever ActivityResumeNotifier delivers the event.
     */
    public interface LaunchCallback {
        void onLaunched(String activityName, String packageName);
    }

    public interface UninstallCallback {
        void onUninstalled(String packageName);

        void onUninstallFailed(String packageName);
    }

    /**
     * onInstalledList is called only by installAll; installApp on its own never calls it.
     */
    public interface InstallCallback {
        void onInstalled(String packageName);

        void onInstalledList(List<String> packageNames);

        void onInstallFailed(String packageName);
    }

}
