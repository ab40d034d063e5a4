package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.analytics.AnalyticsTracker;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.init.InitTask;

/**
 * Gives EventLogger its tracker; events logged before this were queued and are sent now.
 */
public class AnalyticsInit extends InitTask {

    public AnalyticsInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        EventLogger.setDelegate(new AnalyticsTracker(context, Preferences.getString("key_device_id", "")));
    }
}
