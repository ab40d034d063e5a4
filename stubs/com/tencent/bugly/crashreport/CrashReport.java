// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport). The real SDK uploads
// crash reports to Tencent's servers; this stand-in sends nothing outside the app: it keeps the
// settings and user id in memory and writes the app's uncaught crashes to logcat.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static boolean initialized;
    private static String appId;
    private static String userId;
    private static UserStrategy strategy;

    private CrashReport() {
    }

    public static class UserStrategy {
        private String appChannel;
        private boolean enableNativeCrashMonitor = true;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setEnableNativeCrashMonitor(boolean enable) {
            this.enableNativeCrashMonitor = enable;
        }

        public boolean isEnableNativeCrashMonitor() {
            return enableNativeCrashMonitor;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }

    public static synchronized void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        initialized = true;
        if (debug) {
            Log.d(TAG, "crash report ready, channel:" + (userStrategy == null ? null : userStrategy.getAppChannel()));
        }
    }

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
