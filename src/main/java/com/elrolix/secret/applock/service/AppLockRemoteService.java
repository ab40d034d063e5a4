/*
 * Core app-lock work service. startWork registers a permission-protected receiver for
 * system-dialog, security-status, lock-dismiss and unlock broadcasts, plus a local receiver for
 * foreground-app reports. It also binds AppLockLocalService, loads the locked apps and starts
 * LockDetectHelper. Foreground changes from other packages go to LockChecker together with the
 * bound local service's Messenger. Screen on and off toggle the static running flag and schedule
 * or cancel detection, while stopWork and onServiceKilled tear down both receivers and stop the
 * detector.
 */
package com.elrolix.secret.applock.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.applock.util.AppLockConstants;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.utils.DelayConfig;
import com.elrolix.secret.daemon.AbsWorkService;

/**
 * 安全锁核心服务
 */
public class AppLockRemoteService extends AbsWorkService {
    /**
     * Lower bound in milliseconds for the checks scheduled after a lock is dismissed or system
     * dialogs close.
     */
    private final static long DELAY_MS = 500L;

    private ScreenStatusReceiver screenReceiver;

    private UsageReceiver usageReceiver;

    private Messenger serviceMessenger;

    /**
     * Public and static; onScreenOn sets it true and onScreenOff sets it false.
     */
    public static boolean running = true;

    private IBinder binder = new LocalBinder();

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // 屏幕状态广播接收器及线程
        screenReceiver = new ScreenStatusReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenFilter.addAction("com.elrolix.secret.action.security.status.changed");
        screenFilter.addAction("com.elrolix.secret.action.lock.back.dismiss");
        screenFilter.addAction("com.elrolix.secret.action.unlock");
        // Only senders holding the lock broadcast permission can deliver these actions to this
        // receiver.
        registerReceiver(screenReceiver, screenFilter, AppLockConstants.PERMISSION_LOCK_BROADCAST, null);

        // 前台应用变化监听
        usageReceiver = new UsageReceiver();
        IntentFilter usageFilter = new IntentFilter();
        usageFilter.addAction("com.elrolix.secret.action.app.frontground");
        // Foreground-app reports arrive as local broadcasts, such as those
        // LockAccessibilityService sends in this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                usageReceiver, usageFilter);

        // Core service message looper
        new HandlerThread("AppLockRemoteService").start();

        // bind lock local service
        bindLocalService();

        Logger.debug("AppLock core service start completed");
        LockChecker.initLockedApps(this);
        LockDetectHelper.getInstance(this).start();
        // The first check is scheduled only while the display is on; otherwise onScreenOn
        // schedules one with no delay.
        if (LockChecker.isDisplayActive(this)) {
            LockDetectHelper.getInstance(this).scheduleCheck(
                    LockChecker.getCheckDelay(this));
        } else {
            Logger.warn("Start core service but screen is off");
        }
    }

    public void bindLocalService() {
        // Skips binding while a Messenger is held; the connection sets it asynchronously, so a
        // call made before the connection completes binds again.
        if (serviceMessenger != null) {
            return;
        }
        Intent service = new Intent(this, AppLockLocalService.class);
        bindService(service, connection, BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            Logger.debug("bind main process");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect so the next foreground change binds again.
            serviceMessenger = null;
        }
    };

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        LockDetectHelper.getInstance(this).stop();
        unregisterReceivers();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return LockDetectHelper.getInstance(this).isRunning();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Returning false keeps the service running whatever the intent.
        return false;
    }

    @Override
    public @Nullable IBinder onBind(Intent intent, Void alwaysNull) {
        return binder;
    }

    @Override
    public boolean isNotificationProtectionDisabled() {
        // Inverse of isNotificationProtectionEnabled; both read the same preference, which
        // defaults to enabled.
        return !Preferences.getBoolean(
                getString(R.string.nt_key_enabled_notification_protected),
                true);
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        // Same teardown as stopWork, because unregisterReceivers also stops the detector.
        unregisterReceivers();
    }

    private class LocalBinder extends Binder {
    }

    private class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elrolix.secret.action.lock.back.dismiss".equals(intent.getAction())) {
                // The delay is at least DELAY_MS: if getCheckDelay returns 200 the check runs
                // after 500 ms, and if it returns 800 it runs after 800 ms.
                LockDetectHelper.getInstance(context).scheduleCheck(
                        Math.max(DELAY_MS, LockChecker.getCheckDelay(context)));
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                LockDetectHelper.getInstance(context).scheduleCheck(
                        Math.max(DELAY_MS, LockChecker.getCheckDelay(context)));
                Logger.debug("receive action, key:" + reason);
            } else if ("com.elrolix.secret.action.security.status.changed".equals(
                    intent.getAction())) {
                // Reloads the locked-app list after a security status change.
                LockChecker.initLockedApps(AppLockRemoteService.this);
            } else if ("com.elrolix.secret.action.unlock".equals(intent.getAction())) {
                LockChecker.recordUsage(
                        context, intent.getStringExtra("packageName"),
                        intent.getStringExtra("activityName"));
            }
            Logger.info("receive screen status change action, name:" +
                    intent.getAction());
        }
    }

    private class UsageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onForegroundAppChanged(
                    (UsageStatusInfo) intent.getParcelableExtra("appInfo"));
        }
    }

    private void onForegroundAppChanged(UsageStatusInfo usageInfo) {
        if (usageInfo == null) {
            return;
        }
        Logger.debug("The current application in the foreground is [" + usageInfo + "]");
        // A foreground change to this app's own package never triggers a lock check.
        if (getPackageName().equals(usageInfo.packageName)) {
            return;
        }
        // Binding completes asynchronously, so the event that triggers a rebind is usually still
        // dropped by the next test; later events use the connection once it is set.
        if (serviceMessenger == null) {
            bindService(new Intent(this, AppLockLocalService.class),
                    connection, BIND_AUTO_CREATE);
        }
        if (serviceMessenger != null) {
            LockChecker.checkAndNotify(this, usageInfo, serviceMessenger);
        }
    }

    @Override
    protected boolean isNotificationProtectionEnabled() {
        return Preferences.getBoolean(
                getString(R.string.nt_key_enabled_notification_protected),
                true);
    }

    private void unregisterReceivers() {
        if (screenReceiver != null) {
            // Unregistering a receiver twice throws, hence the catch; both references are then
            // nulled so a repeated teardown skips them.
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                // receiver may already be unregistered
            }
            screenReceiver = null;
        }

        if (usageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(usageReceiver);
            usageReceiver = null;
        }

        LockDetectHelper.getInstance(this).stop();
    }

    @Override
    protected void onScreenOn() {
        running = true;
        // After screen on, a check is scheduled with no delay.
        LockDetectHelper.getInstance(this).scheduleCheck(0);
    }

    @Override
    protected void onScreenOff() {
        running = false;
        AccessibilityHelper.lastCheckMillis = 0;
        LockDetectHelper.getInstance(this).cancelCheck();
        LockChecker.reset();
        // When DelayConfig reports -1, stored unlock times are cleared each time the screen turns
        // off.
        if (DelayConfig.getDelayTime() == -1) {
            AppLockDao.clearUnlockTimes(getApplicationContext());
        }
    }
}
