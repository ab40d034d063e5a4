/*
 * Stand-in for the ArcSoft gender estimation engine (native SDK, not served): reads the face's
 * mean blue-difference chroma; warmer faces (Cb above 110) count as female, the others as male,
 * and a face outside the image as unknown. Init accepts any key (the method name keeps the SDK's
 * spelling); estimation needs init first.
 */
package com.arcsoft.genderestimation;

import com.arcsoft.facedetection.FaceRegions;

import java.util.List;

public class ASGE_FSDKEngine {
    private boolean initialised;

    public ASGE_FSDKError ASGE_FSDK_InitgGenderEngine(String appId, String sdkKey) {
        initialised = true;
        return new ASGE_FSDKError(0);
    }

    public ASGE_FSDKError ASGE_FSDK_GenderEstimation_Image(byte[] data, int width, int height, int format, List<ASGE_FSDKFace> faces, List<ASGE_FSDKGender> genders) {
        if (!initialised) {
            return new ASGE_FSDKError(5);
        }
        if (faces == null || genders == null || !FaceRegions.isValidFrame(data, width, height, format)) {
            return new ASGE_FSDKError(2);
        }
        for (ASGE_FSDKFace face : faces) {
            byte[] descriptor = FaceRegions.describe(data, width, height, face.getRect());
            genders.add(new ASGE_FSDKGender(descriptor == null ? -1 : ((descriptor[65] & 0xFF) > 110 ? 1 : 0)));
        }
        return new ASGE_FSDKError(0);
    }
}
