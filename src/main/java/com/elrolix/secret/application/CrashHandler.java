/*
 * Acts as the process-wide handler for uncaught exceptions, and is installed only in
 * non-debuggable builds. A crash is logged first. The app then opens RecoverActivity only when
 * three checks pass: there is a context, the crashing process is the main one (its process name
 * equals the package name), and the app is in the foreground. The process is killed in every case.
 */
package com.elrolix.secret.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.utils.ForegroundTracker;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CrashHandler instance;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void install() {
        // Debuggable builds keep the platform's default handler, so crashes surface normally
        // during development.
        if (!isDebuggable(AppHelper.getContext())) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.error("crash happened", e);
        Logger.error("App crashed", "process", AppHelper.getProcessName(AppHelper.getContext()),
                "exception", e.getLocalizedMessage());
        Context context = AppHelper.getContext();
        if (context == null) {
            Logger.error("crash", e);
            exitProcess();
            return;
        }
        // Only the main process shows the recovery screen
        if (!context.getPackageName().equals((AppHelper.getProcessName(context)))) {
            Logger.error("crash", e);
            exitProcess();
            return;
        }
        if (!ForegroundTracker.getInstance().isForeground()) {
            Logger.error("crash", e);
            exitProcess();
            return;
        }

        startRecoverActivity(AppHelper.getContext());
        exitProcess();
    }

    private void startRecoverActivity(Context context) {
        Intent intent = new Intent(context, RecoverActivity.class);
        // NEW_TASK is required when starting from a non-activity context. Paired with CLEAR_TASK,
        // it leaves the recovery screen alone in a fresh task, and it stays out of the recents
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private void exitProcess() {
        Process.killProcess(Process.myPid());
        // Runs only if killProcess has not already ended the process.
        System.exit(10);
    }

    private static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
