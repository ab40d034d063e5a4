// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class BlendImage {
    public Bitmap bitmap;
    public RectF rect;

    public BlendImage(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }
}
