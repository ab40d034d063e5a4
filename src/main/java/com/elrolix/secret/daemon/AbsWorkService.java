/*
 * Base class whose subclasses supply the work through abstract hooks, while it owns the service
 * lifecycle around them. Each start command goes through onStart, which either stops the work and
 * the service, or starts the work when it is not reported as running, and then returns
 * START_STICKY. A receiver registered in onCreate and unregistered in onDestroy does two jobs. It
 * forwards screen on and off to overridable hooks. It also shows or removes the foreground
 * notification on the two app broadcasts. Both task removal and onDestroy call onServiceKilled;
 * onDestroy passes a null intent.
 */
package com.elrolix.secret.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elrolix.secret.applock.ui.ForegroundNotificationTipActivity;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.IntentConstants;

/**
 * Base of the long-running work services. Every start command checks whether the service should
 * stop, else starts the work unless it already runs; screen on/off are passed to the subclass,
 * the start/stop foreground broadcasts show or hide its notification, and a killed service
 * reports it through onServiceKilled.
 */
public abstract class AbsWorkService extends Service {

    /**
     * A fixed id, so a repeated startForeground replaces the same notification and stopForeground
     * removes it.
     */
    private static final int NOTIFICATION_ID = 0x2001;
    private static final String CHANNEL_ID = "work_service";

    /**
     * Only the first start command of this instance tries to go foreground; after that, the
     * foreground broadcasts control the notification.
     */
    private boolean firstStarted = true;
    private ScreenReceiver screenReceiver;

    /**
     * True when the service should stop; the work is then stopped too.
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * Null counts as not running.
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /**
     * The extra Void parameter keeps this from clashing with Service.onBind; the base onBind
     * always passes null.
     */
    @Nullable
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * Subclasses that keep a foreground notification answer from their settings.
     */
    public boolean isNotificationProtectionDisabled() {
        // With these defaults (disabled true, enabled false), a subclass must override both before
        // startForegroundIfEnabled posts anything.
        return true;
    }

    protected boolean isNotificationProtectionEnabled() {
        return false;
    }

    protected void onScreenOn() {
    }

    protected void onScreenOff() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(IntentConstants.ACTION_START_FOREGROUND_SERVICE);
        filter.addAction(IntentConstants.ACTION_STOP_FOREGROUND_SERVICE);
        // Screen on and off broadcasts reach only receivers registered at runtime, so the
        // registration is tied to this service's lifetime.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStartCommand(intent, flags, startId);
    }

    protected int handleStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId, flags);
        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // may deliver a null intent, which the hooks then receive.
        return START_STICKY;
    }

    /**
     * Runs on every start command.
     */
    public void onStart(Intent intent, int startId, int flags) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        // A null answer counts as keep running.
        if (shouldStop != null && shouldStop) {
            stopWork(intent, flags, startId);
            stopSelf();
            return;
        }

        Boolean running = isWorkRunning(intent, flags, startId);
        // Because null counts as not running, startWork runs on every start command unless
        // isWorkRunning answers true.
        if (running == null || !running) {
            startWork(intent, flags, startId);
        }

        if (firstStarted) {
            firstStarted = false;
            startForegroundIfEnabled();
        }
    }

    private void startForegroundIfEnabled() {
        // Both flags must agree (enabled true and disabled false), or nothing is posted.
        if (isNotificationProtectionEnabled() && !isNotificationProtectionDisabled()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // From Android O, a notification needs a channel; the channel is created again on each
        // build, and IMPORTANCE_MIN keeps the notification as unobtrusive as the system allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // A tap explains the notification and offers to hide it.
        Intent tip = new Intent(this, ForegroundNotificationTipActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across builds, and
        // FLAG_IMMUTABLE states the mutability that newer Android versions require.
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(PendingIntent.getActivity(this, 0, tip,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Runs when the user removes the app's task, passing on that task's root intent.
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (screenReceiver != null) {
            // Clearing the field after unregistering makes a second pass through this branch do
            // nothing.
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        // The null intent lets subclasses tell destruction apart from task removal.
        onServiceKilled(null);
        super.onDestroy();
        Logger.debug("work service destroyed: " + getClass().getName());
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                onScreenOff();
            } else if (IntentConstants.ACTION_START_FOREGROUND_SERVICE.equals(intent.getAction())) {
                startForegroundIfEnabled();
            } else if (IntentConstants.ACTION_STOP_FOREGROUND_SERVICE.equals(intent.getAction())) {
                // Passing true also removes the notification, not just the foreground state.
                stopForeground(true);
            }
        }
    }
}
