// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.face;

public interface ActivitySurfaceChangeCallback extends ActivityChangeCallback, SurfaceChangeCallback {
}
