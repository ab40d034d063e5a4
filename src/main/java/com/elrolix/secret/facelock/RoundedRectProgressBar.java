/*
 * Draws a horizontal progress bar as two rounded rectangles. A light grey track spans the full
 * width, and an accent-coloured fill covers the progress percentage of it, with the percentage
 * text drawn in white near the fill's end. setProgress clamps to 0..100 and requests a redraw, and
 * onMeasure recomputes the corner radius from the measured height.
 */
package com.elrolix.secret.facelock;

import com.elrolix.secret.calculator.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundedRectProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int progressColor = getResources().getColor(R.color.colorAccent);

    private int backgroundColor = Color.LTGRAY;

    private int textColor = Color.WHITE;

    private int progress = 0;

    /**
     * Smallest x the label may start at, so the text stays inside the bar when the fill is too
     * short to hold it.
     */
    private int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.progress_padding_left);

    private float cornerRadius;

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division: a 48 px height gives a radius of 9, not 9.6.
        cornerRadius = getMeasuredHeight()/5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, paint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // At progress 40 on a 500 px wide bar, the fill ends at 200 px.
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth()*progress/100f, getMeasuredHeight()), cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        // Text size follows the bar height: a 48 px bar uses 40 px text.
        paint.setTextSize(getMeasuredHeight()/1.2f);
        String percentage = progress + "%";
        // Right-aligns the label 10 px inside the fill's end. At progress 5 on a 500 px bar, x is
        // 25 minus the text width minus 10, which is below paddingLeft, so the label starts at
        // paddingLeft instead.
        float x = getMeasuredWidth()*progress/100 - paint.measureText(percentage)-10;
        // Centres the text vertically by shifting the middle by half of ascent plus descent.
        float y = (getMeasuredHeight()/2f - paint.getFontMetrics().ascent/2 - paint.getFontMetrics().descent/2);
        canvas.drawText(percentage, x < paddingLeft ? paddingLeft : x, y, paint);
    }

    public void setProgress(int progress) {
        if (progress > 100) {
            this.progress = 100;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        // postInvalidate lets callers set progress from a thread other than the UI thread.
        postInvalidate();
    }
}
