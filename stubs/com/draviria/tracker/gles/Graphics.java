// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.tracker.gles;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Graphics {
    /** Index order of a quad drawn as a triangle strip. */
    public static final byte[] index = {0, 1, 2, 3};
    public static final ColorData colorData = new ColorData(1f, 1f, 1f, 1f);

    public enum BlendMode {
        ALPHA, ADD, MULTIPLY
    }

    public static class ColorData {
        private final float r, g, b, a;

        public ColorData(float r, float g, float b, float a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }

        public float getR() { return r; }
        public float getG() { return g; }
        public float getB() { return b; }
        public float getA() { return a; }
    }

    /** Screen pixels to GL coordinates (-1..1, y up). */
    public static PointF translatScreenPoint(PointF point, int width, int height) {
        return new PointF(point.x / width * 2f - 1f, 1f - point.y / height * 2f);
    }

    /** Turns point by degree around center. */
    public static PointF rotatePoint(float degree, PointF point, PointF center) {
        double r = Math.toRadians(degree);
        float dx = point.x - center.x;
        float dy = point.y - center.y;
        return new PointF((float) (center.x + dx * Math.cos(r) - dy * Math.sin(r)),
                (float) (center.y + dx * Math.sin(r) + dy * Math.cos(r)));
    }

    public static FloatBuffer makeFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static ByteBuffer makeByteBuffer(byte[] values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length).order(ByteOrder.nativeOrder());
        buffer.put(values).position(0);
        return buffer;
    }

    /** No GL here: nothing to blend. */
    public static void setBlend(BlendMode mode) {
    }
}
