/*
 * Stand-in for the ArcSoft video-frame face tracking engine (native SDK, not served): finds the
 * faces of each NV21 frame with FaceRegions. Init accepts any key; tracking needs init first.
 */
package com.arcsoft.facetracking;

import com.arcsoft.facedetection.FaceRegions;

import java.util.List;

public class AFT_FSDKEngine {
    private int maxFaces;
    private boolean initialised;

    public AFT_FSDKError AFT_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        this.maxFaces = Math.max(1, maxFaceNum);
        this.initialised = true;
        return new AFT_FSDKError(0);
    }

    public AFT_FSDKError AFT_FSDK_FaceFeatureDetect(byte[] data, int width, int height, int format, List<AFT_FSDKFace> faces) {
        if (!initialised) {
            return new AFT_FSDKError(5);
        }
        if (faces == null || !FaceRegions.isValidFrame(data, width, height, format)) {
            return new AFT_FSDKError(2);
        }
        for (android.graphics.Rect rect : FaceRegions.findFaces(data, width, height, maxFaces)) {
            faces.add(new AFT_FSDKFace(rect, 1));
        }
        return new AFT_FSDKError(0);
    }
}
