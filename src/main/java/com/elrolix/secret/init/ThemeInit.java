package com.elrolix.secret.init;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.elrolix.secret.common.init.InitTask;

/**
 * Lets the support library inflate the vector drawables the themes and layouts use.
 */
public class ThemeInit extends InitTask {

    public ThemeInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
