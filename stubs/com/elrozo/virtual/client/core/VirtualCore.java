// Stand-in for the VirtualApp engine's com.lody.virtual.client.core.VirtualCore (renamed com.elrozo.virtual).
// The real engine runs other apps inside this app. The stand-in keeps the container's packages in its own store
// (preferences "va_packages": package -> archive path and the version installed) and runs them through the
// platform: a package can be installed into the container from an archive or from the copy on the device,
// listed, launched with the platform's launch intent (see VActivityManager) and uninstalled again.
// Everything lives in the app's own process, so initialize calls the main, server and virtual callbacks here.
package com.elrozo.virtual.client.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elrozo.virtual.client.hook.delegate.ComponentDelegate;
import com.elrozo.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.elrozo.virtual.remote.InstallResult;
import com.elrozo.virtual.remote.InstalledAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class VirtualCore {

    /**
     * installPackage flag: replace a package the container already holds.
     */
    public static final int UPDATE_IF_EXIST = 4;

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private ComponentDelegate componentDelegate;
    private TaskDescriptionDelegate taskDescriptionDelegate;
    private final Set<String> visibleOutsidePackages = Collections.synchronizedSet(new HashSet<String>());

    private VirtualCore() {
    }

    public static VirtualCore get() {
        return INSTANCE;
    }

    public void startup(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("VirtualCore.startup was not called");
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public void initialize(VirtualInitializer initializer) {
        if (initializer == null) {
            return;
        }
        // All three callbacks run in turn in the one calling process, unlike VirtualApp, which
        // calls only the one that matches the kind of process it runs in.
        initializer.onMainProcess();
        initializer.onServerProcess();
        initializer.onVirtualProcess();
    }

    public void setComponentDelegate(ComponentDelegate delegate) {
        this.componentDelegate = delegate;
    }

    public ComponentDelegate getComponentDelegate() {
        return componentDelegate;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        this.taskDescriptionDelegate = delegate;
    }

    public TaskDescriptionDelegate getTaskDescriptionDelegate() {
        return taskDescriptionDelegate;
    }

    public void addVisibleOutsidePackage(String packageName) {
        if (packageName != null) {
            visibleOutsidePackages.add(packageName);
        }
    }

    public boolean isOutsidePackageVisible(String packageName) {
        return visibleOutsidePackages.contains(packageName);
    }

    private SharedPreferences store() {
        return getContext().getSharedPreferences("va_packages", Context.MODE_PRIVATE);
    }

    /**
     * Installs the archive at apkPath, or the device package whose installed archive is apkPath.
     */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageManager pm = getContext().getPackageManager();
        PackageInfo info = TextUtils.isEmpty(apkPath) ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null && !TextUtils.isEmpty(apkPath)) {
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if (apkPath.equals(app.sourceDir) || apkPath.equals(app.publicSourceDir)) {
                    try {
                        info = pm.getPackageInfo(app.packageName, 0);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    break;
                }
            }
        }
        if (info == null) {
            result.error = "cannot parse package: " + apkPath;
            return result;
        }
        result.packageName = info.packageName;
        result.isUpdate = store().contains(info.packageName);
        if (result.isUpdate && (flags & UPDATE_IF_EXIST) == 0) {
            result.error = "package already installed: " + info.packageName;
            return result;
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("apkPath", apkPath);
            entry.put("versionCode", info.versionCode);
            entry.put("versionName", info.versionName == null ? "" : info.versionName);
        } catch (JSONException e) {
            result.error = e.getMessage();
            return result;
        }
        result.isSuccess = store().edit().putString(info.packageName, entry.toString()).commit();
        return result;
    }

    public synchronized boolean uninstallPackage(String packageName) {
        if (packageName == null || !store().contains(packageName)) {
            return false;
        }
        return store().edit().remove(packageName).commit();
    }

    public boolean isAppInstalled(String packageName) {
        return packageName != null && store().contains(packageName);
    }

    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        String json = packageName == null ? null : store().getString(packageName, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(json);
            return new InstalledAppInfo(packageName, entry.optString("apkPath", null),
                    entry.optInt("versionCode"), entry.optString("versionName", null));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The platform's launch intent, for a package the container holds; null otherwise.
     */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalled(packageName)) {
            return null;
        }
        // The intent comes from the platform's package manager and userId is ignored, so a package
        // held in the store but not installed on the device gives null, unlike VirtualApp, which
        // resolves it inside the container for that user.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void killApp(String packageName, int userId) {
        com.elrozo.virtual.client.ipc.VActivityManager.get().onAppKilled(packageName, userId);
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // killBackgroundProcesses ends only background platform processes and needs a
            // permission, unlike VirtualApp, which stops the hosted app's process for the given
            // user.
            am.killBackgroundProcesses(packageName);
        } catch (SecurityException ignored) {
            // KILL_BACKGROUND_PROCESSES not granted: the platform keeps the process.
        }
    }

    public static abstract class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }

        public void onServerProcess() {
        }
    }
}
