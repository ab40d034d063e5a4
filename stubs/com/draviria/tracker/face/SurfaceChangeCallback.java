// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.face;

import android.content.Context;

public interface SurfaceChangeCallback {
    void onSurfaceChanged(int slotId, int width, int height, int stride);

    void onSurfaceCreated(Context context);

    void onSurfaceDestroyed();
}
