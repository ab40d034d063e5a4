/*
 * Keeps one pending result callback for an activity. startForResult launches the intent and stores
 * the callback, and deliverResult, called from the activity's onActivityResult, hands the result
 * to it once and then clears it.
 */
package com.elrolix.secret.common.ui;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultDelegate implements ActivityResultRequester {

    private Activity activity;

    private ResultCallback callback;

    public ActivityResultDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startForResult(Intent intent, int requestCode, ResultCallback callback) {
        activity.startActivityForResult(intent, requestCode);
        // Only one callback is held, so a second start before a result arrives replaces the first.
        this.callback = callback;
    }

    public void deliverResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onResult(requestCode, resultCode, data);
            this.callback = null;
        }
    }
}
