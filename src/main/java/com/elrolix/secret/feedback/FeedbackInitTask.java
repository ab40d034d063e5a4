/*
 * Initializes the feedback SDK with the application object taken from ServiceRegistry and the
 * class's key and secret constants; the run phase argument is not used.
 */
package com.elrolix.secret.feedback;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.service.ServiceRegistry;

public class FeedbackInitTask extends InitTask {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public FeedbackInitTask(Context context) {
        super(context);
    }

    @Override
    public void doExecute(RunPhase runPhase) {
        FeedbackAPI.init(ServiceRegistry.getApplication(), APP_KEY, APP_SECRET);
    }

}
