// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.filter.utils;

/** Texture coordinates of a quad, turned by the rotation and flipped as asked. */
public class TextureRotationUtil {
    private static final float[] NORMAL = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c = NORMAL.clone();
        for (int turn = 0; turn < rotation.ordinal(); turn++) {
            c = new float[]{c[2], c[3], c[6], c[7], c[0], c[1], c[4], c[5]};
        }
        for (int i = 0; i < c.length; i += 2) {
            if (flipHorizontal) {
                c[i] = 1f - c[i];
            }
            if (flipVertical) {
                c[i + 1] = 1f - c[i + 1];
            }
        }
        return c;
    }
}
