package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.vault.data.AppMediaHelper;

/**
 * Drops vault rows whose files are gone, off the main thread and only in the main process.
 */
public class VaultInit extends InitTask {

    public VaultInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        if (!AppHelper.isMainProcess(context)) {
            return;
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppMediaHelper.removeInvalidItems(context);
            }
        });
    }
}
