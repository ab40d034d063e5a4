// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.tracker.fbo;

import android.content.Context;

/** Turns a texture by quarter turns into a frame buffer; with no GL, the texture is passed on. */
public class RotateFBO {
    private final int textureTarget;
    private int width;
    private int height;

    public RotateFBO(int textureTarget) {
        this.textureTarget = textureTarget;
    }

    public void onCreate(Context context) {
    }

    public void initialize(Context context) {
    }

    public void updateSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int draw(int textureId, int textureWidth, int textureHeight, int rotation) {
        return textureId;
    }

    public void release() {
    }
}
