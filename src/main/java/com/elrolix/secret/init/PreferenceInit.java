package com.elrolix.secret.init;

import android.content.Context;
import android.preference.PreferenceManager;

import com.elrolix.secret.common.init.InitTask;

/**
 * Loads the default preferences file once at start, before the tasks and screens read it through
 * Preferences.
 */
public class PreferenceInit extends InitTask {

    public PreferenceInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        PreferenceManager.getDefaultSharedPreferences(context).getAll();
    }
}
