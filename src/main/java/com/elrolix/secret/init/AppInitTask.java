/*
 * Runs the synchronous start-up for every process. doExecute calls a fixed sequence of
 * sub-initializers on the calling thread and logs the elapsed time. In the main process it also
 * listens for foreground changes. In the main process only, the constructor registers a
 * local-broadcast receiver for permission grants, device-id generation, face resource and login
 * changes, and login or logout. It also registers a system receiver for screen-off and
 * close-system-dialog events. Those system events drive an auto-exit: ExitHandler broadcasts an
 * activity-finish action, and scheduleExit starts ExitActivity in a cleared task one second later.
 */
package com.elrolix.secret.init;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrolix.secret.albums.ai.AIService;
import com.elrolix.secret.appscan.AppScanService;
import com.elrolix.secret.app.hidden.virtual.VirtualInit;
import com.elrolix.secret.application.CrashHandler;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.PrefLoadListener;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.calculator.activities.ExitActivity;
import com.elrolix.secret.calculator.files.AppFileHelper;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.ForegroundTracker;
import com.elrolix.secret.cover.CoverCache;
import com.elrolix.secret.feedback.FeedbackInitTask;
import com.elrolix.secret.log.reporter.upload2.LogUploadManager;
import com.elrolix.secret.sync.SyncService;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Application init.
 */
public class AppInitTask extends InitTask {

    /**
     * This message code is posted by the close-dialogs branch and removed when the app returns to
     * the foreground.
     */
    private static final int SCREEN_LOCK_MSG = 100;

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so this
     * task must be constructed on a thread that has one.
     */
    private ExitHandler exitHandler = new ExitHandler();
    private ScreenOffReceiver screenReceiver = new ScreenOffReceiver();

    public AppInitTask(Context context) {
        super(context);
        if (AppHelper.isMainProcess(context)) {
            ActionReceiver actionReceiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.elrolix.secret.action.permission.grant");
            intentFilter.addAction("com.elrolix.secret.action.face.download.complete");
            intentFilter.addAction("com.elrolix.secret.action.login.face.changed");
            intentFilter.addAction("com.elrolix.secret.action.generate.deviceID");
            intentFilter.addAction("com.elrolix.secret.action.login.or.logout");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(actionReceiver, intentFilter);

            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Screen-off is delivered only to receivers registered at runtime, so it is registered
            // on the context here rather than in the manifest.
            this.context.registerReceiver(screenReceiver, screenIntentFilter);
        }
    }

    @Override
    public void doExecute(RunPhase runPhase) {
        long sTime = System.currentTimeMillis();

        // Each step's doExecute is called directly, in this order and on the calling thread. The
        // steps' own async, skip and interval settings are not consulted at this call site.
        new LoggerInit(context).doExecute(runPhase);
        new PreferenceInit(context).doExecute(runPhase);
        new ConfigCheckInit(context).doExecute(runPhase);
        CrashHandler.getInstance().install();
        new ServiceRegisterInit(context).doExecute(runPhase);

        new ErrorReportInitTask(context).doExecute(runPhase);

        AppFileHelper.setContext(context);
        new AnalyticsInit(context).doExecute(runPhase);
        new NetworkInit(context).doExecute(runPhase);

        new SwipeBackInit(context).doExecute(runPhase);
        new VirtualInit(context).doExecute(runPhase);
        new ThemeInit(context).doExecute(runPhase);
        new FeedbackInitTask(context).doExecute(runPhase);

        new VaultInit(context).doExecute(runPhase);

        // The context must be the Application instance or this cast fails. Tracking is registered
        // in every process, but the listener below is added only in the main process.
        ForegroundTracker.getInstance().register((Application) context);
        if (AppHelper.isMainProcess(context)) { // Only do this in main app process.

            ForegroundTracker.getInstance().addListener(new ForegroundTracker.Listener() {
                @Override
                public void onForeground(Activity activity, boolean isSameApp) {
                    // Returning to the foreground cancels a pending lock message from the
                    // close-dialogs branch. It does not cancel an exit runnable that scheduleExit
                    // has already posted.
                    exitHandler.removeMessages(SCREEN_LOCK_MSG);
                }

                @Override
                public void onBackground(Activity activity) {
                    // Queued logs are flushed each time the app goes to the background.
                    LogUploadManager.getInstance(context).flush();
                }
            });
        }

        long eTime = System.currentTimeMillis();
        Logger.debug("Execute init task in UI thread spent time:" + (eTime - sTime));
    }

    //获取deviceId
    private void initDeviceId(final Context context) {

        // Once the id loads, it is saved and generate.deviceID is broadcast, which makes
        // ActionReceiver run initCrashReportUserId. The cover cache registration and
        // AppScanService start below run in this method regardless of when the listener fires.
        Preferences.load(AppInitTask.this.context, "key_device_id", new PrefLoadListener() {
            @Override
            public void onLoaded(String name, String value) {
                AppHelper.saveDeviceId(AppInitTask.this.context, value);
                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.generate.deviceID");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        CoverCache.register(context);
        Intent intent = new Intent(AppInitTask.this.context, AppScanService.class);
        AppInitTask.this.context.startService(intent);
    }

    /**
     * DeviceIdInit runs first, then the saved id is read back. An empty id leaves the crash report
     * user id unset.
     */
    private void initCrashReportUserId() {
        new DeviceIdInit(context).doExecute(RunPhase.application);
        String deviceId = Preferences.getString("key_device_id", "");
        if (!TextUtils.isEmpty(deviceId)) {
            CrashReport.setUserId(context, deviceId);
        }
    }

    /**
     * The exit is posted as a runnable 1000 ms later, so removeMessages(SCREEN_LOCK_MSG) cannot
     * cancel it. NEW_TASK is needed because the context is not an activity. CLEAR_TASK and
     * CLEAR_TOP drop the existing activities, and NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * ExitActivity out of the back stack and the recents list.
     */
    private void scheduleExit() {
        exitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent exitIntent = new Intent(context, ExitActivity.class);
                exitIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(exitIntent);
                Logger.warn("WeiMi has exit");
            }
        }, 1000);
    }


    @Override
    protected boolean isProcessRestricted() {
        return false;
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws, so a missing action is returned early.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Logger.debug("[ApplicationReceiver]receive action, action:" + intent.getAction());
            switch (intent.getAction()) {
                case "com.elrolix.secret.action.permission.grant":
                    // A permission grant starts the device-id chain: loading the id broadcasts
                    // generate.deviceID, which lands in the case below.
                    initDeviceId(context);

                    break;

                case "com.elrolix.secret.action.generate.deviceID":
                    initCrashReportUserId();
                    break;
                // Once the face resources are downloaded, AIService is asked to check and detect,
                // the same action AIServiceInitTask sends.
                case "com.elrolix.secret.action.face.download.complete": {
                    Intent serviceIntent = new Intent(context, AIService.class);
                    serviceIntent.putExtra("action", "com.elrolix.secret.action.ai.checkAndDetect");
                    context.startService(serviceIntent);
                    Logger.debug("start to AIService when face resource download completed");
                }
                break;
                case "com.elrolix.secret.action.login.face.changed": {
                    Intent serviceIntent = new Intent(context, AIService.class);
                    serviceIntent.putExtra("action", "com.elrolix.secret.action.ai.refeshSelf");
                    context.startService(serviceIntent);
                    Logger.debug("start to AIService when face login info changed");
                }
                break;
                case "com.elrolix.secret.action.login.or.logout":
                    Intent syncIntent = new Intent(AppInitTask.this.context, SyncService.class);
                    syncIntent.putExtra("action", SyncService.ACTION_SYNC);
                    AppInitTask.this.context.startService(syncIntent);
                    break;
                default:
                    break;
            }

        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    // The screen-off lock preference defaults to true. This path calls
                    // scheduleExit directly, so no activity-finish broadcast is sent before
                    // ExitActivity starts one second later.
                    if (Preferences.getBoolean(ServiceRegistry.getContext().getString(R.string.nt_key_screen_off_lock), true))
                    {
                        scheduleExit();
                        Logger.debug("receive screen off action and exit");
                    }
                    break;
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // The lock-timeout preference also defaults to true, giving a 30,000 ms delay
                    // before the lock message. If it is false, the delay is 0 and the lock message
                    // is handled on the next loop pass. Each event posts its own message, and the
                    // launcher switch happens right away either way.
                    boolean isLockTimeoutNotify = Preferences.getBoolean(AppInitTask.this.context.getString(R.string.nt_key_lock_timeout), true);
                    exitHandler.sendEmptyMessageDelayed(SCREEN_LOCK_MSG, isLockTimeoutNotify ? 30 * 1000 : 0);
                    FakeLauncherManager.switchLauncher(AppInitTask.this.context, true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Every message is treated as a lock. In-process receivers are first told to finish their
     * activities, and then the exit is scheduled for one second later.
     */
    private class ExitHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.action.activity.finish");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            scheduleExit();
        }
    }

}
