/*
 * Draws a horizontal bar in three layers: a light gray rounded background, an accent-colored
 * rounded fill as wide as the progress share of the width, and a white "N%" label. The label ends
 * just inside the fill's right edge and never starts left of the padding offset. setProgress
 * clamps to 0..100 and requests a redraw with postInvalidate, so callers off the UI thread can use
 * it.
 */
package com.elrolix.secret.app.hidden.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrolix.secret.calculator.R;

public class RectProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    private int progressColor = getResources().getColor(R.color.colorAccent);
    private int backgroundColor = Color.LTGRAY;
    private int textColor = Color.WHITE;
    private int progress = 0;
    /**
     * The smallest x the label may start at, read from a dimension resource, so the text stays
     * visible when the fill is short.
     */
    private int paddingLeft;

    public RectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paddingLeft = getResources().getDimensionPixelOffset(R.dimen.alh_progress_padding_left);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division happens before the float assignment: a height of 48 gives a radius of
        // 9, not 9.6.
        cornerRadius = getMeasuredHeight() / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, paint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // Example: width 300 and progress 40 give a fill 120 px wide; at 0 the fill has zero
        // width.
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth() * progress / 100f, getMeasuredHeight()),
                cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        paint.setTextSize(getMeasuredHeight() / 1.2f);
        String text = progress + "%";
        // Here the width term uses integer division, unlike the fill. For width 300, progress 40
        // and a 30 px label, x is 120 - 30 - 10 = 80, so the text ends 10 px inside the fill.
        float x = getMeasuredWidth() * progress / 100 - paint.measureText(text) - 10;
        // ascent is negative, so this places the baseline at mid-height plus half of (|ascent| -
        // descent), which centers the glyph box vertically.
        float y = getMeasuredHeight() / 2f - paint.getFontMetrics().ascent / 2f - paint.getFontMetrics().descent / 2f;
        // At low progress x goes below the padding or negative, so the label is pinned at
        // paddingLeft instead.
        canvas.drawText(text, x < paddingLeft ? paddingLeft : x, y, paint);
    }

    public void setProgress(int progress) {
        if(progress > 100){
            this.progress = 100;
        }else if(progress < 0){
            this.progress = 0;
        }else {
            this.progress = progress;
        }
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

}
