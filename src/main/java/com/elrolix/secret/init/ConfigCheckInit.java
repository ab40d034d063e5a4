package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.utils.AppConfig;

/**
 * Reads the cached remote config into memory at once; the main process then asks the server for a
 * newer one when the network is up (AppConfig keeps the old file if that download fails).
 */
public class ConfigCheckInit extends InitTask {

    public ConfigCheckInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        AppConfig.loadCachedConfig(context);
        if (AppHelper.isMainProcess(context) && NetworkUtil.isNetworkAvailable(context)) {
            AppConfig.loadConfig(context);
        }
    }
}
