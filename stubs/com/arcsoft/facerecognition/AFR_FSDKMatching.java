/* Stand-in for the ArcSoft face recognition SDK's match score holder (native SDK, not served). */
package com.arcsoft.facerecognition;

public class AFR_FSDKMatching {
    float mScore;

    public float getScore() {
        return mScore;
    }
}
