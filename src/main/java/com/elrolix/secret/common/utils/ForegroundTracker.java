/*
 * Tracks whether any of the app's activities is visible by counting started minus stopped
 * activities through Application lifecycle callbacks, skipping two excluded classes. Going from
 * zero to one started activity reports foreground, and dropping back to zero reports background.
 * Listeners hear of both through SafeExecutor, in the main process only. Each foreground switch
 * also runs the active init phase, and each counted stop runs the page_switch phase. Nothing is
 * counted until register is called with the Application.
 */
package com.elrolix.secret.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.init.TaskExecutor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks, Serializable {

    /**
     * Lazy singleton with double-checked locking; volatile makes the built instance visible to
     * other threads.
     */
    private static volatile ForegroundTracker instance;

    /**
     * activities that are not counted when tracking foreground/background
     */
    private static final Set<String> EXCLUDED_ACTIVITIES = new HashSet<>();

    static {
        EXCLUDED_ACTIVITIES.add("com.elrolix.secret.calculator.activities.ExitActivity");
        EXCLUDED_ACTIVITIES.add("com.elrolix.secret.daemon.OnePixelActivity");
    }

    /**
     * Number of non-excluded activities between onStart and onStop.
     */
    private int startedCount = 0;
    private boolean isForeground = false;

    /**
     * Counts every activity, excluded ones included, between create and destroy.
     */
    private int createdCount = 0;

    /**
     * True only for the first counted start after this instance is created.
     */
    private boolean firstLaunch = true;

    public interface Listener {
        void onForeground(Activity activity, boolean firstLaunch);

        void onBackground(Activity activity);
    }

    /**
     * Copy-on-write lets the notify loops iterate on another thread while listeners are added or
     * removed.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        if (EXCLUDED_ACTIVITIES.contains(activity.getClass().getName())) {
            return;
        }

        startedCount++;
        // Example: A starts (count 1, foreground fires), B starts (2, nothing), A stops (1), B
        // stops (0, background fires).
        if (!isForeground) {
            isForeground = true;

            notifyForeground(activity, firstLaunch);
        }
        // Cleared after every counted start, so only the first foreground report carries true.
        firstLaunch = false;
    }

    private void notifyForeground(final Activity activity, final boolean first) {

        // The active phase runs in every process; listener calls happen only in the main process.
        notifyAppActive(activity.getApplicationContext());

        if (AppHelper.isMainProcess(activity.getApplicationContext())) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onForeground(activity, first);
                    }
                }
            });
            Logger.debug("switch to foreground");
        }
    }

    private void notifyAppActive(final Context context) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.executePhase(context, InitTask.RunPhase.active);
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(final Activity activity) {
        if (EXCLUDED_ACTIVITIES.contains(activity.getClass().getName())) {
            return;
        }

        // Clamping at zero covers a stop whose start was not counted.
        startedCount = Math.max(startedCount - 1, 0);
        if (startedCount == 0) {
            isForeground = false;
            notifyBackground(activity);
        }

        // Runs after every counted stop, whether or not the app went to the background.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.executePhase(activity.getApplicationContext(), InitTask.RunPhase.page_switch);
            }
        });

    }

    private void notifyBackground(final Activity activity) {
        if (AppHelper.isMainProcess(activity.getApplicationContext())) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onBackground(activity);
                    }
                }
            });
            Logger.debug("switch to background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        // Clamped so that an unmatched destroy leaves 0.
        createdCount = Math.max(createdCount, 0);
    }

    public void addListener(Listener listener) {
        if (null == listener) {
            return;
        }
        synchronized (listeners) {
            // Duplicates are not rejected, so a listener added twice is notified twice.
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (null == listener) {
            return;
        }

        if (listeners.contains(listener)) {
            // Removes only the first occurrence of a listener added more than once.
            listeners.remove(listener);
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    public int getCreatedCount() {
        return createdCount;
    }

}
