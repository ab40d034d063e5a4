package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.sync.SyncEntityRegistry;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.sync.VaultItemSync;
import com.elrolix.secret.vault.sync.VaultSync;

/**
 * Main process only: registers the vault's albums and items with the sync, before the sync tasks
 * read the registry, and drops vault rows whose files are gone, off the main thread.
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
        SyncEntityRegistry.register(new VaultSync(context));
        SyncEntityRegistry.register(new VaultItemSync(context));

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppMediaHelper.removeInvalidItems(context);
            }
        });
    }
}
