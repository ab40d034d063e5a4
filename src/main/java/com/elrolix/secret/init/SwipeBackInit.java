package com.elrolix.secret.init;

import android.app.Application;
import android.content.Context;

import com.elrolix.secret.common.init.InitTask;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

/**
 * Starts the swipe-back helper's tracking of open activities; SwipeBackActivity pages rely on it.
 */
public class SwipeBackInit extends InitTask {

    public SwipeBackInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        BGASwipeBackHelper.init((Application) context.getApplicationContext(), null);
    }
}
