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
        // AppInitTask calls this synchronously, after ServiceRegisterInit and before
        // AnalyticsInit.
        com.github.a.a.a_2.a(context,
                new ErrorLogListener())
                .b();
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    /**
     * Writes the error through Logger only in the main process. In any other process the callback
     * returns without logging.
     */
    private static class ErrorLogListener extends com.github.a.a.b_2 {

        @Override
        public void a(Context context, com.github.a.a.a.a_2 error) {
            if (AppHelper.isMainProcess(context)) {
                Logger.error(error.toString());
            }
        }

        @Override
        public int g() {
            return 1000;
        }

        @Override
        public boolean j() {
            return false;
        }
    }
}
