package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.utils.AppConfig;

/**
 * Reads the config file saved by the last download into memory, so the first readers at start see
 * it; AgreementInitTask asks the server for a newer one.
 */
public class ConfigCheckInit extends InitTask {

    public ConfigCheckInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        AppConfig.loadCachedConfig(context);
    }
}
