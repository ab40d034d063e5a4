/*
 * A startup task that flushes the pending log reports held by LogUploadManager for this context.
 * It tells InitTask it is process-restricted and asynchronous. It asks for at least five hours
 * between runs: 5 × 3600 × 1000 = 18,000,000 ms.
 */
package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.log.reporter.upload2.LogUploadManager;

public class ReportInit extends InitTask {

    private static final long REPORT_INTERVAL_THRESHOLD = 5 * 3600 * 1000L;

    public ReportInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        LogUploadManager.getInstance(context).flush();
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected long getMinInterval() {
        return REPORT_INTERVAL_THRESHOLD;
    }
}
