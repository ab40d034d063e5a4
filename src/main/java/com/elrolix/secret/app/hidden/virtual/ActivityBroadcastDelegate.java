/*
 * Hooks into activity lifecycle events inside the virtual environment. Just before an activity
 * resumes, it sends a broadcast limited to this app, carrying the activity's class name and
 * package name. beforeActivityResume is the only callback with behaviour; onSendBroadcast and
 * every other lifecycle hook are empty. VirtualInit installs one instance per virtual process.
 */
package com.elrolix.secret.app.hidden.virtual;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrozo.virtual.client.hook.delegate.ComponentDelegate;

class ActivityBroadcastDelegate implements ComponentDelegate {

    /**
     * Used only to read this app's package name and to send the broadcast.
     */
    private Context context;

    public ActivityBroadcastDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void onSendBroadcast(Intent intent) {
    }

    @Override
    public void beforeActivityResume(Activity target) {
        sendActivityBroadcast("com.elrolix.secret.action.virtual.before.activity.resume", target);
    }

    private void sendActivityBroadcast(String action, Activity target) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity's own runtime class name, plus the package name the activity itself
        // reports.
        intent.putExtra("key_activity_name", target.getClass().getName());
        intent.putExtra("key_package_name", target.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void afterActivityResume(Activity target) {

    }

    @Override
    public void beforeActivityCreate(Activity target) {
    }

    @Override
    public void afterActivityCreate(Activity target) {

    }

    @Override
    public void beforeActivityPause(Activity target) {

    }

    @Override
    public void afterActivityPause(Activity target) {

    }

    @Override
    public void beforeActivityDestroy(Activity target) {

    }

    @Override
    public void afterActivityDestroy(Activity target) {

    }

    @Override
    public void beforeApplicationCreate(Application application) {

    }

    @Override
    public void afterApplicationCreate(Application application) {

    }
}
