/*
 * A startup task that starts SyncService with the upload action when the app becomes active and
 * shortly after any watched sync content changes. In the main process, the constructor watches the
 * content URI of every registered SyncEntity and debounces changes through a main-looper handler.
 * Each upload starts the service at once on Wi-Fi; otherwise it hands the start to TaskScheduler
 * under the name upload.
 */
package com.elrolix.secret.init;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.init.TaskScheduler;
import com.elrolix.secret.common.sync.SyncEntity;
import com.elrolix.secret.common.sync.SyncEntityRegistry;
import com.elrolix.secret.common.utils.ContentObserverHelper;
import com.elrolix.secret.sync.SyncService;

import java.util.List;

public class SyncUploadInit extends InitTask {

    private static final int MSG_UPLOAD = 2000;

    private static final long INTERVAL_THRESHOLD = 3600 * 1000L;

    /**
     * Runs on the main looper, where the observer's MSG_UPLOAD messages are delivered.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            triggerUpload();
            Logger.debug("start to upload when sync items changed");
        }
    };

    public SyncUploadInit(Context context) {
        super(context);
        List<SyncEntity> entities = SyncEntityRegistry.getEntities();
        Uri[] uris = new Uri[entities.size()];
        // One URI per registered entity, in registry order.
        for (int index = 0; index < uris.length; ++index) {
            uris[index] = entities.get(index).getContentUri();
        }
        if (AppHelper.isMainProcess(context)) {
            ContentObserverHelper.getInstance().registerObserver(this.context, new Runnable() {
                @Override
                public void run() {
                    // Removing the pending message before reposting debounces bursts. Changes at
                    // 0, 2 and 4 seconds produce a single upload at about 9 seconds.
                    uploadHandler.removeMessages(MSG_UPLOAD);
                    uploadHandler.sendEmptyMessageDelayed(MSG_UPLOAD, 5000);
                }
            }, uris);
        }
    }

    @Override
    protected int getRuntime() {
        // A bitwise OR of the two phase flags asks to run in both the application and the active
        // phase.
        return RunPhase.application.getFlag() | RunPhase.active.getFlag();
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        triggerUpload();
        Logger.debug("start to upload when app active");
    }

    private void triggerUpload() {
        if (NetworkUtil.isWifiConnected(context)) {
            startUploadService();
        } else {
            // Off Wi-Fi, the service start is passed to TaskScheduler instead of running now.
            TaskScheduler.getInstance(context).schedule("upload", new Runnable() {
                @Override
                public void run() {
                    startUploadService();
                }
            });
        }
    }

    private void startUploadService() {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("action", SyncService.ACTION_UPLOAD);
        context.startService(intent);
    }

    @Override
    protected boolean isSkipped(RunPhase runPhase) {
        // Only the active phase can be skipped here; the application phase always runs. The active
        // phase is skipped when more than 1080000 ms have passed since getLastRunTime. Example: a
        // last run 2,000,000 ms ago gives true (skip), and one 500,000 ms ago gives false.
        if (runPhase == RunPhase.active) {
            // 距离上次运行超过一定的时长
            long settingsInterval = System.currentTimeMillis() - getLastRunTime();
            if (settingsInterval > 1080000L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected long getMinInterval() {
        // 3600 × 1000 = 3,600,000 ms, or one hour, at minimum between runs.
        return INTERVAL_THRESHOLD;
    }
}
