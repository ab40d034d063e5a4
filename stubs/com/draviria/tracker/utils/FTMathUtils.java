// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.utils;

import android.graphics.PointF;

public class FTMathUtils {
    public static float getDistance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** The angle of the line from a to b, in degrees. */
    public static float getAngleDegree(PointF a, PointF b) {
        return (float) Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    /** The turn, in degrees, that brings an image of this orientation face up. */
    public static int getRotationFaceUpToOrientationByDegree(int orientation) {
        return (360 - orientation % 360) % 360;
    }

    public static RotateResult createRotation(int degree, int width, int height) {
        return new RotateResult(degree, width, height);
    }

    /** Turns points of a width x height image by a multiple of 90 degrees. */
    public static class RotateResult {
        private final int degree;
        private final int width;
        private final int height;

        RotateResult(int degree, int width, int height) {
            this.degree = degree;
            this.width = width;
            this.height = height;
        }

        public PointF rotate(PointF p) {
            switch (degree) {
                case 90:
                    return new PointF(height - p.y, p.x);
                case 180:
                    return new PointF(width - p.x, height - p.y);
                case 270:
                    return new PointF(p.y, width - p.x);
                default:
                    return new PointF(p.x, p.y);
            }
        }
    }
}
