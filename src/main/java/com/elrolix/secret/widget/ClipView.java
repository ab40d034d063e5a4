/*
 * Draws a crop overlay. The state is the shape, the border stroke width and the horizontal
 * padding, and each setter calls invalidate so the next draw uses the new value. onDraw works out
 * the square again from the current view size on each pass, so it follows size changes without any
 * extra call.
 */
package com.elrolix.secret.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop window over the photo in ClipViewLayout: darkens everything outside a centred square
 * (or the circle inside it) and draws its border. getClipRect is the square, in view coordinates.
 */
public class ClipView extends View {

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClipType clipType = ClipType.CIRCLE;
    /**
     * Pixel gap between each side edge and the square. It is 0 by default, which makes the square
     * as wide as the view.
     */
    private float mHorizontalPadding;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1);
        maskPaint.setColor(Color.parseColor("#AA000000"));
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
        invalidate();
    }

    public void setClipBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setmHorizontalPadding(float horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    /**
     * The crop square: the view width less the horizontal padding on each side, centred.
     */
    public Rect getClipRect() {
        // For example, width 1080, height 1920 and padding 90 give size 900, left 90 and top 510.
        // Math.max clamps the size to 0 when the padding is more than half the width.
        int size = Math.max(0, (int) (getWidth() - 2 * mHorizontalPadding));
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getClipRect();
        Path hole = new Path();
        if (clipType == ClipType.CIRCLE) {
            // The circle is inscribed in the square: its radius is half the square's width and it
            // shares the square's centre.
            hole.addCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, Path.Direction.CW);
        } else {
            hole.addRect(new RectF(rect), Path.Direction.CW);
        }
        Path mask = new Path();
        // With EVEN_ODD, the area covered by both the full rectangle and the hole is crossed twice
        // and left unfilled, so only the region outside the hole is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addPath(hole);
        canvas.drawPath(mask, maskPaint);
        // The border is stroked along the same hole path, so it follows the circle or the square
        // exactly.
        canvas.drawPath(hole, borderPaint);
    }
}
