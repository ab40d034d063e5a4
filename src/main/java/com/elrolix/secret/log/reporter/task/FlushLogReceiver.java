/*
 * Starts a log upload whenever this broadcast arrives, passing the intent's ignoreTimeInterval
 * flag on to the upload manager and using true when the extra is absent.
 */
package com.elrolix.secret.log.reporter.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.log.reporter.upload2.LogUploadManager;

public class FlushLogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUploadManager.getInstance(context).requestUpload(intent.getBooleanExtra("ignoreTimeInterval", true));
    }
}
