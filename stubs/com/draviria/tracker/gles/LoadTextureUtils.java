// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.tracker.gles;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public class LoadTextureUtils {
    private static final AtomicInteger lastTexture = new AtomicInteger();

    /** Hands out a new texture id for a readable bitmap, or -1. */
    public static int loadTexture(Bitmap bitmap, int usedTexId) {
        return loadTexture(bitmap, usedTexId, false);
    }

    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return usedTexId != -1 ? usedTexId : lastTexture.incrementAndGet();
    }
}
