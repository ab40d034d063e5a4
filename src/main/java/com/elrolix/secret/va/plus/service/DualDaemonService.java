/*
 * Runs as a started service that cannot be bound, and returns START_STICKY so the system recreates
 * it after killing it.
 */
package com.elrolix.secret.va.plus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DualDaemonService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
