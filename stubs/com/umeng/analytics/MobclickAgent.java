// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics). The real SDK sends events to
// Umeng's servers; this stand-in sends nothing outside the app: events go to logcat only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + (params == null ? "" : " " + params));
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
