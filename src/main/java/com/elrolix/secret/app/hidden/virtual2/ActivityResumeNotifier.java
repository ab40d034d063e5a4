/*
 * Relays "before activity resume" broadcasts to in-process listeners. register installs a receiver
 * for the prefixed action. Each matching broadcast is unwrapped: the real intent travels as a
 * parcelable extra and carries the activity and package names. Those names go to every listener in
 * a snapshot of the list. A single lazily created instance holds both the receiver and the
 * listener list, and VirtualApps adds one-shot listeners through it to learn when a launched app
 * resumes an activity.
 */
package com.elrolix.secret.app.hidden.virtual2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityResumeNotifier {
    // Broadcasts from virtual apps arrive with a prefixed action and the original intent as an extra
    private static final String PREFIX = "_VA_protected_";
    /**
     * Extra key under which the wrapped intent travels.
     */
    private static final String INTENT_EXTRA = "_VA_|_intent_";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ActivityResumeNotifier instance;

    private ActivityResumeReceiver receiver;
    private List<ActivityResumeListener> listeners = new CopyOnWriteArrayList<>();

    private ActivityResumeNotifier() {
    }

    public static ActivityResumeNotifier getInstance() {
        if (instance == null) {
            synchronized (ActivityResumeNotifier.class) {
                if (instance == null) {
                    instance = new ActivityResumeNotifier();
                }
            }

        }
        return instance;
    }

    /**
     * No listener can fire until this has run; each call builds a new receiver and stores it in
     * the field.
     */
    public void register(Context context) {
        receiver = new ActivityResumeReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(prefixAction(IntentKeys.ACTION_BEFORE_ACTIVITY_RESUME));
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        context.registerReceiver(receiver, filter);
    }

    private static final String prefixAction(String action) {
        return PREFIX + action;
    }

    private static String stripPrefix(String action) {
        // Expects an action that starts with PREFIX. This holds for broadcasts delivered here,
        // because the only action the registered filter lists is the prefixed one.
        return action.substring(PREFIX.length(), action.length());
    }

    /**
     * Duplicates are ignored, so a listener added twice is still notified once per broadcast.
     */
    public synchronized void addListener(ActivityResumeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public synchronized void removeListener(ActivityResumeListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
    }

    private class ActivityResumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the wrapped intent are dropped before the action is even checked.
            Intent wrappedIntent = intent.getParcelableExtra(INTENT_EXTRA);
            if (wrappedIntent == null) {
                Logger.error("cant un wrapper intent");
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            action = stripPrefix(action);

            final String activityName = wrappedIntent.getStringExtra(IntentKeys.ACTIVITY_NAME_KEY);
            final String packageName = wrappedIntent.getStringExtra(IntentKeys.PACKAGE_NAME_KEY);

            // Only the resume action is handled; any other action left after stripping is ignored.
            switch (action) {
                case IntentKeys.ACTION_BEFORE_ACTIVITY_RESUME:
                    notifyListeners(activityName, packageName);
                    break;
            }
        }

        private void notifyListeners(String activityName, String packageName) {
            // Notifies from a copy, so a listener may remove itself during the loop, as
            // LaunchListener does, without disturbing it.
            Object[] listenerArray = snapshotListeners();
            if (listenerArray == null) {
                return;
            }

            for (int i = 0; i < listenerArray.length; i++) {
                ((ActivityResumeListener) listenerArray[i]).onActivityResumed(activityName, packageName);
            }
        }

        private Object[] snapshotListeners() {
            synchronized (listeners) {
                // Returns null instead of an empty array when no listeners are registered.
                return listeners.size() > 0 ? listeners.toArray() : null;
            }
        }

    }

    /**
     * Invoked from the receiver's onReceive, which runs on the main thread for a receiver
     * registered without a handler.
     */
    public interface ActivityResumeListener {
        void onActivityResumed(String activityName, String packageName);
    }

}
