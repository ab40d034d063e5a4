/*
 * Background worker that indexes media for faces and locations, or refreshes the self face flags.
 * Each request is an intent whose "action" string extra selects the job, and the intent's own
 * action is not consulted. A check-and-detect request runs the location detectors on a
 * SafeExecutor thread and the face detectors on the service's worker thread. It broadcasts
 * completion only after face scanning. A refresh request clears self flags in FaceDataDb, has
 * every face detector update its tags, and then sends its own completion broadcast.
 */
package com.elrolix.secret.albums.ai;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elrolix.secret.albums.ai.face.BaseFaceDetector;
import com.elrolix.secret.albums.ai.face.DeviceFaceDetector;
import com.elrolix.secret.albums.ai.face.PrivateFaceDetector;
import com.elrolix.secret.albums.ai.face.ThirdAppFaceDetector;
import com.elrolix.secret.albums.ai.location.DeviceLocationDetector;
import com.elrolix.secret.albums.ai.location.LocationDetector;
import com.elrolix.secret.albums.ai.location.PrivateLocationDetector;
import com.elrolix.secret.albums.ai.location.ThirdAppLocationDetector;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.face.download.FaceResourceManager;
import com.elrolix.secret.vault.data.FaceDataDb;

public class AIService extends IntentService {

    /**
     * Face detectors for private, device and third-app sources, run in this order. Each is built
     * with the service as its context.
     */
    private BaseFaceDetector[] scanTasks = {
            new PrivateFaceDetector(this),
            new DeviceFaceDetector(this),
            new ThirdAppFaceDetector(this)
    };

    /**
     * Location detectors for the same three sources, run in this order on the executor thread.
     */
    private LocationDetector[] indexTasks = {
            new PrivateLocationDetector(this),
            new DeviceLocationDetector(this),
            new ThirdAppLocationDetector(this)
    };

    public static final String ACTION_CHECK_AND_DETECT = "com.elrolix.secret.action.ai.checkAndDetect";
    public static final String ACTION_REFRESH_SELF = "com.elrolix.secret.action.ai.refeshSelf";


    public AIService() {
        this("AIService");
    }

    public AIService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        Logger.debug("[AIService]receive action, action:" + intent.getStringExtra("action"));

        String action = intent.getStringExtra("action");

        // Missing or unrecognised action values are ignored.
        if (ACTION_CHECK_AND_DETECT.equals(action)) {
            startScan();
        } else if (ACTION_REFRESH_SELF.equals(action)) {
            refreshSelf(this);
        }
    }

    private void startScan() {
        // 独走线程,不阻塞人脸的工作
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                runIndexTasks();
            }
        });

        // Face scanning runs on this IntentService worker thread, so the next queued intent waits
        // for it. Location indexing may still be running on the executor after this returns.
        runScanTasks();
    }

    private void runScanTasks() {
        if (scanTasks == null || scanTasks.length == 0) {
            return;
        }

        // If face resources are not ready, no face detector runs and no completion broadcast is
        // sent.
        boolean isReady = FaceResourceManager.areAllResourcesReady(this);
        Logger.debug("Start to check and detect face, isReady: " + isReady);

        if (isReady && scanTasks != null && scanTasks.length > 0) {
            for (BaseFaceDetector task : scanTasks) {
                // A disabled detector is skipped with a warning, and the other sources are still
                // scanned.
                if (!task.isEnabled()) {
                    Logger.warn("There is not ready when scanning in [" + task.getClass().getName() + "]");
                    continue;
                }

                // For each source, new faces are detected before removed ones are dropped.
                task.detectNewFaces();
                task.removeDeletedFaces();
            }

            // Sent once after the loop, even if some detectors were skipped.
            broadcastScanCompleted();
        }
    }

    private void runIndexTasks(){
        if(indexTasks == null || indexTasks.length == 0){
            return;
        }

        for(LocationDetector task : indexTasks){
            // An unavailable location detector is skipped, and the remaining ones still run.
            if(!task.isAvailable()){
                Logger.warn("There is not ready when scanning in [" + task.getClass().getName() + "]");
                continue;
            }
            task.detect();
        }
    }

    private void broadcastScanCompleted() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.face.scan.completed");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void refreshSelf(Context context) {
        // Flags are cleared before re-tagging, so the detectors start with no self flags set.
        // Unlike runScanTasks, this does not check resource readiness or whether a detector is
        // enabled.
        FaceDataDb.clearSelfFlags(context);

        for (BaseFaceDetector task : scanTasks) {
            task.updateFaceTags();
        }

        broadcastSelfScanCompleted();
    }

    private void broadcastSelfScanCompleted() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.self.face.scan.completed");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }


    public interface ScanListener {
        public void onStart();

        public void onProgress(long current);

        public void onComplete();
    }

}
