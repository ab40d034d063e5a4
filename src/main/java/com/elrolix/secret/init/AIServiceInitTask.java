/*
 * Starts AIService with the check-and-detect action in two cases. The first is when the app
 * becomes active, which is this task's only run phase. The second is five seconds after the vault
 * item table or the external image store changes. Content changes go through a main-thread
 * Handler, so a burst of changes collapses into one service start.
 */
package com.elrolix.secret.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.elrolix.secret.albums.ai.AIService;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.utils.ContentObserverHelper;
import com.elrolix.secret.vault.data.VaultItemContract;

/**
 * AI Service Init.
 * <p>
 * 1.应用激活<br/>
 * 2.保险柜和相册的变化<br/>
 */
public class AIServiceInitTask extends InitTask {

    /**
     * Any message delivered here starts the service. Only the 100000 code is posted below.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            startAIService();
            Logger.debug("start to AIService when vault item changed");
        }
    };

    public AIServiceInitTask(Context context) {
        super(context);

        // The observer is registered in the constructor and only in the main process, so other
        // processes react only to the active phase.
        if (AppHelper.isMainProcess(context)) {
            ContentObserverHelper.getInstance().registerObserver(this.context, new Runnable() {
                @Override
                public void run() {
                    // Removing the pending message before posting again restarts the 5000 ms
                    // window. For example, changes at 0 s, 2 s and 4 s lead to a single start at
                    // about 9 s.
                    mainHandler.removeMessages(100000);
                    mainHandler.sendEmptyMessageDelayed(100000, 5000);
                }
            }, VaultItemContract.CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        startAIService();
        Logger.debug("start to AIService when app active");
    }

    @Override
    protected int getRuntime() {
        return RunPhase.active.getFlag();
    }

    private void startAIService() {
        Intent intent = new Intent(context, AIService.class);
        intent.putExtra("action", "com.elrolix.secret.action.ai.checkAndDetect");
        context.startService(intent);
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
