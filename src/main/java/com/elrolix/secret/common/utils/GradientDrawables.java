/*
 * Builds a rectangular PaintDrawable whose shader is a linear gradient of one color, with the
 * alpha of each stop set by a cubic curve. The stop colors and the start and end points, as
 * fractions of width and height, are computed once. The ShaderFactory scales them to the real size
 * each time the drawable is resized.
 */
package com.elrolix.secret.common.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * Scrim drawables: a color that fades out smoothly (cubic) away from one edge, used behind
 * toolbars and captions over photos.
 */
public class GradientDrawables {

    private GradientDrawables() {
    }

    /**
     * @param baseColor color at the edge
     * @param numStops  number of gradient stops (at least 2 are used)
     * @param gravity   the edge the color sits at: Gravity.TOP (48), BOTTOM (80), LEFT or RIGHT
     */
    public static Drawable createGradientDrawable(int baseColor, int numStops, final int gravity) {
        // With fewer than two stops, numStops - 1 below would be zero or negative and the stop
        // spacing would break.
        numStops = Math.max(numStops, 2);
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());

        final int[] stopColors = new int[numStops];
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        int alpha = Color.alpha(baseColor);
        for (int i = 0; i < numStops; i++) {
            // With 4 stops, x is 0, 1/3, 2/3 and 1, and opacity x³ is 0, 0.037, 0.296 and 1. A
            // base alpha of 255 then gives stop alphas 0, 9, 75 and 255, so the color stays faint
            // most of the way and thickens near the far end.
            float x = i * 1f / (numStops - 1);
            float opacity = Math.max(0, Math.min(1, (float) Math.pow(x, 3)));
            stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
        }

        final float x0;
        final float x1;
        final float y0;
        final float y1;
        // The gradient runs from the transparent first stop at (x0, y0) to the opaque last stop at
        // (x1, y1). For TOP, y0 = 1 and y1 = 0 put the full color at the top edge. An axis with no
        // gravity keeps 0 at both ends, so the gradient has no slope along it.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x0 = 1;
                x1 = 0;
                break;
            case Gravity.RIGHT:
                x0 = 0;
                x1 = 1;
                break;
            default:
                x0 = 0;
                x1 = 0;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y0 = 1;
                y1 = 0;
                break;
            case Gravity.BOTTOM:
                y0 = 0;
                y1 = 1;
                break;
            default:
                y0 = 0;
                y1 = 0;
                break;
        }

        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The fractions are multiplied by the size passed to resize, so the same stops fit
                // any bounds the drawable is given.
                return new LinearGradient(width * x0, height * y0, width * x1, height * y1,
                        stopColors, null, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }
}
