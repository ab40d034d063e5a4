/*
 * Stand-in for the ArcSoft still-image face detection engine (native SDK, not served): finds the
 * faces of an NV21 image with FaceRegions. Init accepts any key; detection needs init first.
 */
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {
    private int maxFaces;
    private boolean initialised;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        this.maxFaces = Math.max(1, maxFaceNum);
        this.initialised = true;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> faces) {
        if (!initialised) {
            return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
        }
        if (faces == null || !FaceRegions.isValidFrame(data, width, height, format)) {
            return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_PARAM);
        }
        for (android.graphics.Rect rect : FaceRegions.findFaces(data, width, height, maxFaces)) {
            faces.add(new AFD_FSDKFace(rect, 1));
        }
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }
}
