/* Stand-in for the ArcSoft face detection SDK's error holder (native SDK, not served). */
package com.arcsoft.facedetection;

public class AFD_FSDKError {
    public static final int MOK = 0;
    public static final int MERR_INVALID_PARAM = 2;
    public static final int MERR_BAD_STATE = 5;
    int mCode;

    public AFD_FSDKError() {
    }

    AFD_FSDKError(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
