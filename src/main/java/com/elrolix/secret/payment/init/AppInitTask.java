/*
 * Runs an order-status check through the InitTask framework. It declares the application, active
 * and page-switch phases and skips active, so OrderChecker.checkOrderStatus runs only for the
 * other two. It runs asynchronously, process-restricted, with a two-day minimum interval.
 */
package com.elrolix.secret.payment.init;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.payment.billing.OrderChecker;

import java.util.concurrent.TimeUnit;

public class AppInitTask extends InitTask {

    public AppInitTask(Context context) {
        super(context);
    }

    @Override
    protected int getRuntime() {
        // Phase flags are OR-ed into one bit mask.
        return RunPhase.application.getFlag()
                | RunPhase.active.getFlag()
                | RunPhase.page_switch.getFlag();
    }

    @Override
    protected boolean isSkipped(RunPhase runPhase) {
        return runPhase == RunPhase.active;
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        OrderChecker.checkOrderStatus();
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
        // Two days, which is 172,800,000 ms.
        return TimeUnit.DAYS.toMillis(2);
    }
}
