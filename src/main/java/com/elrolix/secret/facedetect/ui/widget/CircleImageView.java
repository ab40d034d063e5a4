/*
 * Draws the image clipped to a circle that fits the view's shorter side, then strokes a ring just
 * inside that circle. The ring starts at colour 0, which is fully transparent, so nothing shows
 * until setBorderColor sets a visible colour and asks for a redraw.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image clipped to a circle, with a ring whose colour marks the selected item.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Stroke only, 3dp wide, shared by the ring drawing and the border colour getter and setter.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame instead of allocating a new path in onDraw.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Scales with screen density, for example 6 px at density 2.0.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200x100 view gives a radius of 50, centred at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Without reset, each frame would add another circle to the same path.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // The save and restore limit the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its path, so pulling in by half the width keeps the ring inside
        // the circle; radius 50 with width 6 draws at 47 and covers 44 to 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
