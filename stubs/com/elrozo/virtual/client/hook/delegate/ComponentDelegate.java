// Stand-in for the VirtualApp engine's com.lody.virtual.client.hook.delegate.ComponentDelegate (renamed
// com.elrozo.virtual): callbacks the engine makes from a hosted app's components.
package com.elrozo.virtual.client.hook.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface ComponentDelegate {
    void beforeApplicationCreate(Application application);

    void afterApplicationCreate(Application application);

    void beforeActivityCreate(Activity activity);

    void beforeActivityResume(Activity activity);

    void beforeActivityPause(Activity activity);

    void beforeActivityDestroy(Activity activity);

    void afterActivityCreate(Activity activity);

    void afterActivityResume(Activity activity);

    void afterActivityPause(Activity activity);

    void afterActivityDestroy(Activity activity);

    void onSendBroadcast(Intent intent);
}
