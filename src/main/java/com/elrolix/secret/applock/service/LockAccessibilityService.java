/*
 * Accessibility service that records its on and off state through AccessibilityHelper. On every
 * accessibility event it stamps the current time and broadcasts the event's package and class name
 * as a UsageStatusInfo. The broadcast uses the local action that AppLockRemoteService's
 * UsageReceiver listens for.
 */
package com.elrolix.secret.applock.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;

import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.base.log.Logger;

public class LockAccessibilityService extends AccessibilityService {

    @Override
    public void onCreate() {
        super.onCreate();
        AccessibilityHelper.saveStatus(true);
        Logger.debug("AccessibilityService start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccessibilityHelper.saveStatus(false);
        Logger.debug("AccessibilityService stop");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityHelper.lastCheckMillis = System.currentTimeMillis();
        UsageStatusInfo usageInfo = new UsageStatusInfo();
        // String concatenation turns a null package name into the text "null" rather than null.
        usageInfo.packageName = "" + event.getPackageName();
        if (event.getClassName() != null) {
            // className stays null when the event has none, and UsageStatusInfo then compares by
            // package name.
            usageInfo.className = event.getClassName().toString();
        }

        Logger.debug("receive accessibility event, info:" + usageInfo.toString());
        broadcastStatus(usageInfo);

        AccessibilityHelper.refreshStatus(this);
    }

    private void broadcastStatus(UsageStatusInfo usageInfo) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.app.frontground");
        intent.putExtra("appInfo", usageInfo);
        // A local broadcast stays in this process, so only receivers registered with
        // LocalBroadcastManager here get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onInterrupt() {

    }
}
