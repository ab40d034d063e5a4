/*
 * Stand-in for com.balysv:material-menu's MaterialMenuDrawable (not served by Maven Central).
 * Draws the toolbar navigation icon as three bars (BURGER), an arrow (ARROW) or a cross (X), with the
 * members the app calls only. animateIconState switches state at once (no morph animation).
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the chosen state as straight lines inside the bounds, or inside a 24dp square when the
 * bounds are empty, spanning 20% to 80% of the width and 30% to 70% of the height; one paint holds
 * the colour, stroke width, alpha and colour filter, and every setter redraws.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState { BURGER, ARROW, X, CHECK }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);
        final int dp;
        Stroke(int dp) { this.dp = dp; }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStrokeWidth(stroke.dp * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIconState(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    public void animateIconState(IconState state) {
        setIconState(state);
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() > 0 ? b.width() : size;
        float h = b.height() > 0 ? b.height() : size;
        float l = b.left + w * 0.2f, r = b.left + w * 0.8f, cy = b.top + h / 2f, t = b.top + h * 0.3f, bt = b.top + h * 0.7f;
        switch (iconState) {
            case ARROW:
                canvas.drawLine(l, cy, r, cy, paint);
                canvas.drawLine(l, cy, b.left + w / 2f, t, paint);
                canvas.drawLine(l, cy, b.left + w / 2f, bt, paint);
                break;
            case X:
                canvas.drawLine(l, t, r, bt, paint);
                canvas.drawLine(l, bt, r, t, paint);
                break;
            case CHECK:
                canvas.drawLine(l, cy, b.left + w * 0.4f, bt, paint);
                canvas.drawLine(b.left + w * 0.4f, bt, r, t, paint);
                break;
            default:
                canvas.drawLine(l, t, r, t, paint);
                canvas.drawLine(l, cy, r, cy, paint);
                canvas.drawLine(l, bt, r, bt, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() { return size; }

    @Override
    public int getIntrinsicHeight() { return size; }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); invalidateSelf(); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
