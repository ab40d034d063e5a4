/*
 * Decides whether the daemon should run and broadcasts the result. updateDaemonService starts the
 * foreground service and the daemon when the lock count is non-zero, dual is enabled, or dial is
 * supported; otherwise it broadcasts a stop. It runs when the task executes, on changes to three
 * content tables watched in the main process, and on any intent reaching the two static receivers.
 * It keeps no state, so each call works out the decision again from ServiceRegistry.
 */
package com.elrolix.secret.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.app.hidden.data.HiddenAppContract;
import com.elrolix.secret.applock.database.AppListTable;
import com.elrolix.secret.applock.database.SecurityActivityTable;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.ContentObserverHelper;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.daemon.DaemonHelper;
import com.elrolix.secret.service.WeiMiDaemonService;

public class StartDaemonServiceTask extends InitTask {

    public StartDaemonServiceTask(Context context) {
        super(context);

        // Only the main process watches the hidden-app, app-list and security-activity tables. Any
        // change to them re-runs updateDaemonService.
        if (AppHelper.isMainProcess(context)) {
            ContentObserverHelper.getInstance().registerObserver(context, new Runnable() {
                @Override
                public void run() {
                    updateDaemonService();
                }
            }, HiddenAppContract.CONTENT_URI, AppListTable.CONTENT_URI, SecurityActivityTable.CONTENT_URI);
        }
    }


    @Override
    protected void doExecute(RunPhase runPhase) {
        updateDaemonService();
    }

    private static void updateDaemonService() {
        // Any one condition is enough. The checks short-circuit in order, so later services are
        // not queried once an earlier one is true. Every call sends a broadcast again, and on the
        // start path calls DaemonHelper.start again.
        if (ServiceRegistry.getLock().getCount(ServiceRegistry.getContext()) != 0
                || ServiceRegistry.getDual().isEnabled(ServiceRegistry.getContext())
                || ServiceRegistry.getDial().isSupported(ServiceRegistry.getContext()))
         {

            // The start broadcast goes out before the daemon is started.
            broadcastStartForegroundService();
            DaemonHelper.start(WeiMiDaemonService.class);
            Logger.debug("start WeiMi daemon service");

        } else {
            // This branch only broadcasts the stop; DaemonHelper is not called here.
            broadcastStopForegroundService();
            Logger.debug("WeiMi daemon service need not start");
        }
    }


    /**
     * Both broadcasts use the global sendBroadcast on the registry context, not the local
     * broadcaster, so receivers outside this process can hear them.
     */
    private static void broadcastStopForegroundService() {
        Intent intent = new Intent();
        intent.setAction(IntentConstants.ACTION_STOP_FOREGROUND_SERVICE);
        ServiceRegistry.getContext().sendBroadcast(intent);
    }


    private static void broadcastStartForegroundService() {
        Intent intent = new Intent();
        intent.setAction(IntentConstants.ACTION_START_FOREGROUND_SERVICE);
        ServiceRegistry.getContext().sendBroadcast(intent);
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    /**
     * Both receivers re-evaluate the same state whatever intent arrives. updateDaemonService is
     * static, so they need no task instance.
     */
    public static class WeiMiEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            updateDaemonService();
        }
    }

    public static class SystemEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            updateDaemonService();
        }
    }
}
