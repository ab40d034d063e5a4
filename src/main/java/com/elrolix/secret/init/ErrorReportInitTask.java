/*
 * Installs BlockCanary to watch for main-thread stalls and starts it right away. Its context logs
 * each reported block as an error, but only in the main process. It uses a 1000 ms threshold and
 * shows no notification. AppInitTask calls this doExecute directly during start-up.
 */
package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;

public class ErrorReportInitTask extends InitTask {

    public ErrorReportInitTask(Context context) {
        super(context);
    }


    @Override
    protected void doExecute(RunPhase runPhase) {
        com.github.moduth.blockcanary.BlockCanary.install(context,
                new ErrorLogListener())
                .start();
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    private static class ErrorLogListener extends com.github.moduth.blockcanary.BlockCanaryContext {

        @Override
        public void onBlock(Context context, com.github.moduth.blockcanary.internal.BlockInfo error) {
            // Blocks reported in any other process are dropped without logging.
            if (AppHelper.isMainProcess(context)) {
                Logger.error(error.toString());
            }
        }

        @Override
        public int provideBlockThreshold() {
            // A stall must last longer than 1000 ms, one second, to be reported.
            return 1000;
        }

        @Override
        public boolean displayNotification() {
            return false;
        }
    }
}
