/* Stand-in for the ArcSoft face detection SDK's face result (native SDK, not served). */
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    Rect mRect;
    int mDegree;

    public AFD_FSDKFace(Rect rect, int degree) {
        this.mRect = rect;
        this.mDegree = degree;
    }

    public Rect getRect() {
        return mRect;
    }

    public int getDegree() {
        return mDegree;
    }
}
