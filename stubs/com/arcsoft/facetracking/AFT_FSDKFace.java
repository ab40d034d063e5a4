/* Stand-in for the ArcSoft face tracking SDK's face result (native SDK, not served). */
package com.arcsoft.facetracking;

import android.graphics.Rect;

public class AFT_FSDKFace {
    Rect mRect;
    int mDegree;

    public AFT_FSDKFace(Rect rect, int degree) {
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
