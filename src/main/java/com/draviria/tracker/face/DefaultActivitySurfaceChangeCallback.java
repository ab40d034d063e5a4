/*
 * Implements every ActivitySurfaceChangeCallback hook with an empty body, giving an object that
 * ignores all lifecycle and surface events; a subclass can override only the hooks it needs.
 */
package com.draviria.tracker.face;

import android.content.Context;

public class DefaultActivitySurfaceChangeCallback implements ActivitySurfaceChangeCallback {

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onSurfaceChanged(int i, int i1, int angle, int i2) {

    }

    @Override
    public void onSurfaceCreated(Context context) {

    }

    @Override
    public void onSurfaceDestroyed() {

    }
}
