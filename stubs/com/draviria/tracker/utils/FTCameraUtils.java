// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.utils;

import android.content.Context;
import android.hardware.Camera;

public class FTCameraUtils {
    /** The mounting angle of the camera with the given facing, or 0 when there is none. */
    public static int getOrientation(Context context, int cameraFaceId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFaceId) {
                return info.orientation;
            }
        }
        return 0;
    }
}
