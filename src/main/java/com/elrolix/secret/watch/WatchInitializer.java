/*
 * Init task, marked asynchronous, that calls DocumentOpener.initX5 only in the process named
 * package name plus ":watch". In any other process it does nothing.
 */
package com.elrolix.secret.watch;

import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.docviewer.DocumentOpener;

/**
 * Watch Init Task
 */
public class WatchInitializer extends InitTask {

    public WatchInitializer(Context context) {
        super(context);
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        String processName = AppHelper.getProcessName(context);

        // 监控进程名称: 包名 + ":watch"
        String watchName = context.getPackageName() + ":watch";

        // A null process name fails equals, so the task returns without initializing.
        if (!watchName.equals(processName)) {
            return;
        }

        // 初始化 x5
        DocumentOpener.initX5(context);
    }
}
