/*
 * Draws a pulse around its center, driven by one repeating ValueAnimator. Each frame stores the
 * animated fraction from 0 to 1 and invalidates, and onDraw turns that fraction into the ring's
 * radius and alpha. The interval is read only when start runs, while the radii and colors are read
 * at each draw, so a new interval takes effect only on the next start. stop cancels the animator
 * and resets the fraction, and detaching from the window calls stop.
 */
package com.elrolix.secret.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "breathing" dot that draws attention: a solid inner circle of the primary color and a ring
 * that grows by radiusDelta and fades out, once per interval. The accent color (0: none) fills
 * the inner circle's border.
 */
public class BreatheView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int interval = 2000;
    private float innerRadius = 5;
    private float radiusDelta = 20;
    private int primaryColor = 0xFFFF8A00;
    private int accentColor;
    /**
     * Runs from 0 to 1 over one interval. At 0 the ring is drawn at innerRadius with half alpha.
     */
    private float fraction;
    private ValueAnimator animator;

    public BreatheView(Context context) {
        this(context, null);
    }

    public BreatheView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BreatheView setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BreatheView setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        return this;
    }

    public BreatheView setRadiusDelta(float radiusDelta) {
        this.radiusDelta = radiusDelta;
        return this;
    }

    public BreatheView setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public BreatheView setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public void start() {
        // Stopping first keeps only one animator writing fraction when start is called twice.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(interval);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(primaryColor);
        // Ring alpha falls linearly from 127 at fraction 0 to 0 at fraction 1. At fraction 0.5
        // with the default values, the alpha is 63 and the radius is 5 + 20 × 0.5 = 15.
        paint.setAlpha((int) (255 * (1 - fraction) * 0.5f));
        canvas.drawCircle(cx, cy, innerRadius + radiusDelta * fraction, paint);
        // The inner circle is drawn at full alpha, whatever alpha primaryColor carries.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, innerRadius, paint);
        if (accentColor != 0) {
            // The accent outline uses the paint's default stroke width and the accent color's own
            // alpha.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(accentColor);
            canvas.drawCircle(cx, cy, innerRadius, paint);
        }
    }
}
