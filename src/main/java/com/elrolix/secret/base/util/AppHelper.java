/*
 * Static application-wide helpers built around the Context and Application that init stores. They
 * cover main-thread posting, screen size, package and version info, channel lookup, process-name
 * detection, install-time and device-id storage through Preferences, and opening the app's store
 * page. init has to run before getContext or getApplication is used. The process name and the
 * device id are cached in static fields once a lookup succeeds.
 */
package com.elrolix.secret.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.channel.reader.util.ChannelReader;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.preference.PrefLoadListener;
import com.elrolix.secret.base.preference.Preferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * @describe 应用相关信息工具类
 */
public class AppHelper {

    /**
     * Both fields are null until init runs; getContext then throws NullPointerException, because
     * its fallback also reads application.
     */
    private static Context appContext;
    private static Application application;
    /**
     * Created at class load on the main looper, so posted tasks always run on the UI thread,
     * whichever thread posts them, and posting works even before init.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A null result is looked up again on the next call, but an empty string returned by
     * getProcessNameFromActivityManager is kept.
     */
    private static String processName;
    private static final String installTimeKey = "key_current_install_time";
    private static final String firstInstallTimeKey = "key_first_install_time";
    /**
     * Empty means the id has not been loaded yet.
     */
    private static String cachedDeviceId = "";

    private AppHelper() {
    }

    public static void init(Application application) {
        AppHelper.appContext = application.getApplicationContext();
        AppHelper.application = application;
    }

    public static Context getContext() {
        if (appContext == null)
            return application.getApplicationContext();

        return appContext;
    }

    public static Application getApplication() {
        return application;
    }

    public static void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delay) {
        mainHandler.postDelayed(task, delay);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static String getAppName(Context ctx) {
        // Concatenating with "" turns the CharSequence label into a String.
        return "" + ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo());
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (Exception e) {
            return "unknown";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (Exception e) {

        }

        // Any failure to read the package info falls through to 0.
        return 0;
    }

    public static String getChannel(Context context) {
        String channel = ChannelReader.getChannel(context);
        // A missing or empty channel defaults to "1000m", which isChannel2000 does not match.
        return TextUtils.isEmpty(channel) ? "1000m" : channel;
    }

    public static final boolean isMainProcess(Context context) {
        final String processName = getProcessName(context);
        // A process name that could not be found, whether null or empty, counts as the main
        // process, so code gated by this check still runs when detection fails.
        return TextUtils.isEmpty(processName) || context.getPackageName().equals(processName);
    }

    /**
     * synchronized makes concurrent first calls share one lookup instead of racing to write
     * processName.
     */
    public static synchronized String getProcessName(Context context) {
        // Three sources are tried in order, each only if the previous one gave nothing: reflection
        // on DdmHandleAppName, then /proc/<pid>/cmdline, then ActivityManager's running processes.
        if (processName == null) {
            try {
                Class<?> ddmClass = Class.forName("android.ddm.DdmHandleAppName");
                Method method = ddmClass.getDeclaredMethod("getAppName");
                // getAppName is static, so the Class object passed as the receiver is ignored; any
                // reflection failure is swallowed and leads to the next source.
                processName = (String) method.invoke(ddmClass);
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(processName)) {
                processName = readProcessName(android.os.Process.myPid());
            }

            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameFromActivityManager(context, android.os.Process.myPid());
            }
        }

        return processName;
    }

    private static String readProcessName(int pid) {
        BufferedReader buffRead = null;
        String procName = null;
        try {
            buffRead = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            procName = buffRead.readLine();
            if (!TextUtils.isEmpty(procName)) {
                // trim strips every character at or below a space, NUL included, so a trailing NUL
                // terminator from cmdline does not end up in the name.
                procName = procName.trim();
            }

        } catch (Throwable t) {
            // Any failure returns null, which sends getProcessName on to the ActivityManager
            // lookup.
            return null;
        } finally {
            if (buffRead != null) {
                try {
                    buffRead.close();
                } catch (IOException e) {
                }
            }
        }

        return procName;
    }

    private static String getProcessNameFromActivityManager(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            // A missing service or process list gives "", but no matching pid gives null, and
            // getProcessName treats these two results differently when caching.
            return "";
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo != null && processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return null;
    }

    public static void saveInstallTime(final Context context, final long installTime) {
        // The current install time is overwritten on every call, while the first-install value is
        // written only when the listener reports it empty, so it keeps the earliest saved time.
        Preferences.putLong(installTimeKey, installTime);

        listenFirstInstallTime(context, new PrefLoadListener() {
            @Override
            public void onLoaded(String key, String value) {
                if (TextUtils.isEmpty(value)) {
                    saveFirstInstallTime(context, installTime);
                }
            }
        });
    }

    public static long getInstallTime() {
        return Preferences.getLong(installTimeKey, 0L);
    }

    private static void saveFirstInstallTime(final Context context, final long installTime) {
        // Stored as text with putSharedString, while installTime is stored as a long with putLong.
        Preferences.putSharedString(context, firstInstallTimeKey, "" + installTime);
    }

    public static void listenFirstInstallTime(final Context context, PrefLoadListener listener) {
        Preferences.getSharedString(context, firstInstallTimeKey, listener);
    }

    public static boolean isChannel2000(final Context context) {
        // For example "2000a" or "20001" match, while the default "1000m" does not.
        return getChannel(context).startsWith("2000");
    }

    public static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when starting an activity from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        intent.setData(uri);
        // Targets the Play Store package when it is installed; otherwise the system chooses any
        // market handler.
        if (AppHelper.isPackageInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            // If the first attempt throws, the request is retried as a plain VIEW intent with no
            // package, and a failure on that retry is swallowed by tryStartActivity.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.tryStartActivity(context, intent);
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
        // which is what startActivity resolves against.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !activities.isEmpty();
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        boolean openSuccess;
        try {
            context.startActivity(intent);
            openSuccess = true;
        } catch (Exception e) {
            openSuccess = false;
        }

        return openSuccess;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String saveDeviceId(Context context, final String deviceId) {
        String generatedDeviceId = deviceId;
        // A null or empty id is replaced by a random UUID, and the id actually stored is returned
        // to the caller.
        if (TextUtils.isEmpty(deviceId)) {
            generatedDeviceId = UUID.randomUUID().toString();
        }

        Preferences.putSharedString(context, AppConstants.keyDeviceId, generatedDeviceId);
        return generatedDeviceId;
    }

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // Reads the id through Preferences.getString; an empty result leaves the cache empty,
            // so the next call reads Preferences again.
            cachedDeviceId = Preferences.getString(AppConstants.keyDeviceId, "");
        }

        return cachedDeviceId;
    }
}
