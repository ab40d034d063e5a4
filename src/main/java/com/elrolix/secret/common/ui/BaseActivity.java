/*
 * Common base for the app's activities. It detects a process that has not yet been marked as
 * initialized and relaunches the app from its launch intent. It also applies the saved locale,
 * reports page start and end to Umeng analytics, and listens on the local broadcast bus so it can
 * finish or recreate itself. attachBaseContext runs before onCreate, so a subclass that returns
 * true from isInitStateRequired sets AppStateHolder to INIT before the restart check reads it.
 * Subclasses adjust this behavior through the protected hooks.
 */
package com.elrolix.secret.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.LocaleHelper;
import com.elrolix.secret.common.utils.IntentConstants;

public abstract class BaseActivity extends AppCompatActivity {

    private FinishReceiver receiver;

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_ACTIVITY_FINISH closes every registered page at once. ACTION_LANGUAGE_CHANGED
            // recreates the page so that onCreate reapplies the locale.
            if (IntentConstants.ACTION_ACTIVITY_FINISH.equals(intent.getAction())) {
                finish();
                Logger.debug("Auto finish activity, activity:" + BaseActivity.this.getClass().getName());
            } else if (IntentConstants.ACTION_LANGUAGE_CHANGED.equals(intent.getAction())) {
                recreate();
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if (isInitStateRequired()) {
            AppStateHolder.setState(AppStateHolder.State.INIT);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state is still START only when no activity that returns true from
        // isInitStateRequired has attached in this process. Only the main process relaunches.
        // onCreate carries on after the relaunch, so the locale is applied and the receiver is
        // registered, then later unregistered in onDestroy.
        if (AppStateHolder.isStart() && AppHelper.isMainProcess(this)) {
            // restart after force close
            restartAfterCrash();
        }
        LocaleHelper.applyLocaleIfEnabled(this);

        if (shouldRegisterReceiver()) {
            receiver = new FinishReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(IntentConstants.ACTION_ACTIVITY_FINISH);
            filter.addAction(IntentConstants.ACTION_LANGUAGE_CHANGED);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    /**
     * If there is no launch intent, this only logs and the current activity stays open. A page
     * that must not relaunch overrides this and returns false.
     */
    protected boolean restartAfterCrash() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            Logger.error("cant find launch intent");
            return false;
        }
        // CLEAR_TASK with CLEAR_TOP asks for the launcher activity to start on a cleared task, and
        // overridePendingTransition(0, 0) removes the switch animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
        Logger.warn("restart for force close, activity:" + getClass().getName());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page name is the concrete class name, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is null when shouldRegisterReceiver returned false, so there is nothing to
        // unregister in that case.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Subclasses return true to mark the process as initialized in attachBaseContext, which turns
     * off the restart check.
     */
    protected boolean isInitStateRequired() {
        return false;
    }

    /**
     * Returning false skips both the finish receiver and the language receiver.
     */
    protected boolean shouldRegisterReceiver() {
        return true;
    }

}
