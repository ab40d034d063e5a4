/*
 * Stand-in for the Tencent X5/TBS SDK entry point (com.tencent.smtt.sdk.QbSdk), which is not
 * served by Maven Central. There is no X5 core here: initialisation reports the core as
 * finished and the X5 view as unavailable, so callers fall back to the system viewers.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Ready);
    }

    private static TbsListener tbsListener;
    private static boolean downloadWithoutWifi;

    private QbSdk() {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setTbsLogClient(Object logClient) {
        // No X5 core, so there is no log to redirect.
    }
}
