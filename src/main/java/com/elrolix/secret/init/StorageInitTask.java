/*
 * Prepares two local stores as an async, process-restricted task: FaceStore is initialized first
 * and the share-target cache is preloaded second, both from the task's context.
 */
package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.common.share.ShareTargetCache;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.face.FaceStore;

public class StorageInitTask extends InitTask {

    public StorageInitTask(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        FaceStore.init(context);
        ShareTargetCache.preload(context);
    }


    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }
}
