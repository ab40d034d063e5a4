/*
 * Sends analytics events through MobclickAgent and sets up CrashReport crash reporting when it is
 * constructed. Callers reach it through the EventTracker methods. Only onEvent and
 * onEventWithParams do any work; the init, message, error and resume callbacks are empty, so those
 * calls end here.
 */
package com.elrolix.secret.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppConfig;
import com.elrolix.secret.base.util.AppHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsTracker implements EventTracker {

    /**
     * The context given to the constructor. Only MobclickAgent events use it; crash setup reads
     * AppHelper's context instead.
     */
    private Context context;

    public AnalyticsTracker(Context base, String userId) {
        this.context = base;
        initCrashReport(userId);
    }

    private void initCrashReport(String userId) {
        Context context = AppHelper.getContext();
        String packageName = context.getPackageName();
        String processName = AppHelper.getProcessName(context);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppHelper.getChannel(context));
        strategy.setEnableNativeCrashMonitor(false);
        // Uploads are enabled only in the main process, meaning the process name is unknown (null)
        // or equals the package name.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", AppConfig.debug, strategy);
        // A null or empty id is skipped, so no blank user id is recorded.
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(context, userId);
        }
    }

    @Override
    public void onInit(Context base) {

    }

    @Override
    public void onEvent(String action) {
        // Passes null params, so both event entry points share one sending path.
        onEventWithParams(action, null);
    }

    @Override
    public void onEventWithParams(String action, Map<String, String> params) {
        MobclickAgent.onEvent(context, action, params);
        Logger.debug("send flurry event:" + action);
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onResume(Context visibleContext) {

    }
}
