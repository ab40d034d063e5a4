/* Stand-in for the ArcSoft age estimation SDK's error holder; the project's ASAE_FSDKEngine sets mCode. */
package com.arcsoft.ageestimation;

public class ASAE_FSDKError {
    int mCode;

    public int getCode() {
        return mCode;
    }
}
