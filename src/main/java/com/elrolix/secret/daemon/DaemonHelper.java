package com.elrolix.secret.daemon;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.log.Logger;

/**
 * Keeps the app's work services running. init remembers the application and the main work
 * service; start and startDaemon (re)start a service, which returns at once when it already runs.
 */
public final class DaemonHelper {

    private static Application application;
    private static Class<? extends AbsWorkService> workServiceClass;

    private DaemonHelper() {
    }

    /**
     * Called from attachBaseContext, so nothing is started here: the process may not be ready to
     * start services yet.
     */
    public static void init(Application app, Class<? extends AbsWorkService> serviceClass) {
        application = app;
        workServiceClass = serviceClass;
    }

    public static Class<? extends AbsWorkService> getWorkServiceClass() {
        return workServiceClass;
    }

    /**
     * Starts the service. A start the system refuses (for example from the background) is only
     * logged; the next start command will try again.
     */
    public static void start(Class<? extends Service> serviceClass) {
        Context context = application;
        if (context == null || serviceClass == null) {
            Logger.warn("daemon helper not initialized");
            return;
        }

        try {
            context.startService(new Intent(context, serviceClass));
        } catch (Exception e) {
            Logger.error("start service failed: " + serviceClass.getName(), e);
        }
    }

    /**
     * Starts a companion service that only has to stay alive beside the work service.
     */
    public static void startDaemon(Class<? extends Service> serviceClass) {
        start(serviceClass);
    }
}
