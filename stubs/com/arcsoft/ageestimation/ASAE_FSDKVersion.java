/* Stand-in for the ArcSoft age estimation SDK's version holder; the project's ASAE_FSDKEngine fills mVersion. */
package com.arcsoft.ageestimation;

public class ASAE_FSDKVersion {
    String mVersion;

    @Override
    public String toString() {
        return mVersion;
    }
}
