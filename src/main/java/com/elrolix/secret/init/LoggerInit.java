package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.log.reporter.ReportLogger;

/**
 * First task of the boot chain: binds the report logger to the application context, so later
 * callers passing an activity do not become its context.
 */
public class LoggerInit extends InitTask {

    public LoggerInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        ReportLogger.getInstance(context.getApplicationContext());
        Logger.debug("logger ready, process:" + context.getPackageName());
    }
}
