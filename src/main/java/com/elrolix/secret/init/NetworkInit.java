/*
 * Builds one OkHttpClient with equal connect, read and write timeouts and gives it to NetManager
 * at startup.
 */
package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.net.NetManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets the one HTTP client every request of the app goes through, with bounded timeouts.
 */
public class NetworkInit extends InitTask {

    /**
     * The limit applies to each phase on its own, so one request can take longer than 30 s in
     * total.
     */
    private static final long TIMEOUT_SECONDS = 30;

    public NetworkInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        NetManager.setHttpClient(new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build());
    }
}
