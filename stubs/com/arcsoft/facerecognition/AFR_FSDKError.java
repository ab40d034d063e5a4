/* Stand-in for the ArcSoft face recognition SDK's error holder (native SDK, not served). */
package com.arcsoft.facerecognition;

public class AFR_FSDKError {
    int mCode;

    public AFR_FSDKError() {
    }

    AFR_FSDKError(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
