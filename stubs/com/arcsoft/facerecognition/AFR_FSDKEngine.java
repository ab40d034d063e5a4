/*
 * Stand-in for the ArcSoft face recognition engine (native SDK, not served): the feature of a face
 * is the FaceRegions descriptor of its area (in the first bytes of the SDK's feature block), and
 * two features match by FaceRegions.similarity. Init accepts any key; the calls need init first.
 */
package com.arcsoft.facerecognition;

import android.graphics.Rect;

import com.arcsoft.facedetection.FaceRegions;

public class AFR_FSDKEngine {
    private boolean initialised;

    public AFR_FSDKError AFR_FSDK_InitialEngine(String appId, String sdkKey) {
        initialised = true;
        return new AFR_FSDKError(0);
    }

    public AFR_FSDKError AFR_FSDK_ExtractFRFeature(byte[] data, int width, int height, int format, Rect rect, int degree, AFR_FSDKFace feature) {
        if (!initialised) {
            return new AFR_FSDKError(5);
        }
        if (feature == null || !FaceRegions.isValidFrame(data, width, height, format)) {
            return new AFR_FSDKError(2);
        }
        byte[] descriptor = FaceRegions.describe(data, width, height, rect);
        if (descriptor == null) {
            return new AFR_FSDKError(2);
        }
        byte[] block = new byte[AFR_FSDKFace.FEATURE_SIZE];
        System.arraycopy(descriptor, 0, block, 0, descriptor.length);
        feature.setFeatureData(block);
        return new AFR_FSDKError(0);
    }

    public AFR_FSDKError AFR_FSDK_FacePairMatching(AFR_FSDKFace reference, AFR_FSDKFace input, AFR_FSDKMatching score) {
        if (!initialised) {
            return new AFR_FSDKError(5);
        }
        if (reference == null || input == null || score == null) {
            return new AFR_FSDKError(2);
        }
        score.mScore = FaceRegions.similarity(reference.getFeatureData(), input.getFeatureData());
        return new AFR_FSDKError(0);
    }
}
