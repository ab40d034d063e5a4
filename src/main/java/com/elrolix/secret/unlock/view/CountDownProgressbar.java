/*
 * Draws a circular timer with a filled inner circle, an outline ring, centred text showing seconds
 * and a progress arc that sweeps from 0 to 100 percent. After start(), a runnable that reposts
 * itself recomputes progress once a second from the wall-clock time elapsed since startMillis. It
 * then notifies the listener, rewrites the text and redraws. ProgressType decides the direction:
 * COUNT_BACK runs progress from 100 down to 0, COUNT from 0 up to 100. The setters only store a
 * value and invalidate, and onDraw reads the stored fields on each pass.
 */
package com.elrolix.secret.unlock.view;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;


/**
 * 显示倒计时的文字视图
 */
public class CountDownProgressbar extends AppCompatTextView {

    /**
     * Called from the tick runnable, which runs on the UI thread through post. It receives the id
     * given to setProgressListener, so one listener can tell several bars apart.
     */
    public interface ProgressListener {
        public void onProgress(int id, int progress);
    }

    public enum ProgressType {
        COUNT, //正计时
        COUNT_BACK, // 倒计时
    }

    /**
     * 外圈颜色
     */
    private int outlineColor;
    /**
     * 外圈线宽
     */
    private int outlineWidth;
    /**
     * 内圆颜色
     */
    private ColorStateList inCircleColor;
    /**
     * Last resolved inner color for the drawable state, kept so updateInnerColor redraws only when
     * a state change actually changes the color.
     */
    private int innerColor;

    /**
     * 进度条颜色
     */
    private int progressColor;
    /**
     * 进度条线宽
     */
    private int progressLineWidth;

    private Paint paint;
    private RectF arcRect;

    /**
     * 进度条当前进度百分比
     */
    private int progress;
    private ProgressType progressType;
    /**
     * Length of the full run; with the 3000 ms default the text starts at 3 and the arc empties in
     * three seconds.
     */
    private long timeMillis;
    /**
     * Wall-clock start set by markStartTime; each tick measures elapsed time from here instead of
     * counting ticks, so a late tick does not add drift.
     */
    private long startMillis;

    /**
     * Filled in again on every onDraw instead of allocating a Rect per frame.
     */
    final Rect drawingRect;
    private ProgressListener progressListener;
    private int listenerId = 0;

    public CountDownProgressbar(Context context) {
        this(context, null);
    }

    public CountDownProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CountDownProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlineColor = Color.BLACK;
        outlineWidth = 2;
        inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
        progressColor = Color.BLUE;
        progressLineWidth = 8;
        paint = new Paint();
        arcRect = new RectF();
        progress = 100;
        progressType = ProgressType.COUNT_BACK;
        timeMillis = 3000;
        drawingRect = new Rect();

        initAttributes(context, attrs);
    }

    /**
     * Only the in_circle_color attribute is read from the CircleTextProgressbar styleable; every
     * other field keeps the default set in the constructor. The TypedArray is recycled once the
     * color has been read out.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        paint.setAntiAlias(true);
        TypedArray attributes = context
                .obtainStyledAttributes(attributeSet, R.styleable.CircleTextProgressbar);

        if (attributes.hasValue(R.styleable.CircleTextProgressbar_in_circle_color)) {
            inCircleColor = attributes
                    .getColorStateList(R.styleable.CircleTextProgressbar_in_circle_color);
        } else {
            inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        innerColor = inCircleColor.getColorForState(getDrawableState(), 0);

        attributes.recycle();
    }

    public void setOutLineColor(@ColorInt int color) {
        outlineColor = color;
        invalidate();
    }

    public void setOutLineWidth(@ColorInt int width) {
        outlineWidth = width;
        invalidate();
    }

    public void setInCircleColor(@ColorInt int color) {
        inCircleColor = ColorStateList.valueOf(color);
        invalidate();
    }

    /**
     * Called from drawableStateChanged; it invalidates only if the color for the new state
     * (pressed, focused and so on) differs from the cached one.
     */
    private void updateInnerColor() {
        int newColor = inCircleColor.getColorForState(getDrawableState(), 0);
        if (innerColor != newColor) {
            innerColor = newColor;
            invalidate();
        }
    }

    public void setProgressColor(@ColorInt int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped, so 130 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    private int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only stored; a running countdown uses the new length from its next tick on, still measured
     * from the same start time.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public long getTimeMillis() {
        return this.timeMillis;
    }

    /**
     * Changing the type also resets progress to that type's starting value: 0 for COUNT, 100 for
     * COUNT_BACK.
     */
    public void setProgressType(ProgressType type) {
        this.progressType = type;
        resetProgressForType();
        invalidate();
    }

    private void resetProgressForType() {
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
            default:
                break;
        }
    }

    public ProgressType getProgressType() {
        return this.progressType;
    }

    public void setProgressListener(int id, ProgressListener progressListener) {
        this.listenerId = id;
        this.progressListener = progressListener;
    }

    /**
     * 开始运行
     */
    public void start() {
        // Marking the start removes any pending tick, so calling start twice does not run two
        // loops. The text then shows the current progress until the first tick, which post queues
        // on the UI thread.
        markStartTime();
        updateText();
        post(tickRunnable);
    }

    public void restart() {
        // Progress is rewound to the type's start value first, so the text shown by start begins
        // at the full time for COUNT_BACK or at 0 for COUNT.
        resetProgressForType();
        start();
    }

    /**
     * 标记开始时间
     */
    public void markStartTime() {
        startMillis = System.currentTimeMillis();
        removeCallbacks(tickRunnable);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps at most one tick queued before the reschedule below.
            removeCallbacks(this);
            long nowMillis = System.currentTimeMillis();
            long duration = nowMillis - startMillis;
            // A negative duration (the clock moved back) or one past timeMillis snaps progress to
            // the end value and skips rescheduling, so the loop stops after this final update.
            if (duration < 0 || duration > timeMillis) {
                progress = (progressType == ProgressType.COUNT_BACK ? 0 : 100);
            } else {
                // Example: with timeMillis 3000 and 1500 ms elapsed, 1500*100/3000 = 50, and
                // COUNT_BACK shows 100 - 50 = 50. Integer division truncates, so 1000 ms gives 33,
                // which COUNT_BACK turns into 67.
                progress = (int) (duration * 100 / timeMillis);
                if (progressType == ProgressType.COUNT_BACK) {
                    progress = 100 - progress;
                }
                //准备下次tick
                postDelayed(tickRunnable, 1000);
            }

            if (progressListener != null) {
                progressListener.onProgress(listenerId, progress);
            }

            updateText();
            invalidate();
        }
    };

    /**
     * super.onDraw is not called, so TextView does not draw its own text; the text is drawn by
     * hand below, centred inside the rings.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        getDrawingRect(drawingRect);
        // The radius is half the shorter side, using integer division, so the circles fit inside a
        // rect that is not square.
        float radius = drawingRect.height() > drawingRect.width() ?
                drawingRect.width() / 2 : drawingRect.height() / 2;
        int colorForState = inCircleColor.getColorForState(getDrawableState(), 0);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorForState);
        // The fill stops at radius - outlineWidth, so it sits inside the outline stroke.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(),
                radius - outlineWidth, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth);
        paint.setColor(outlineColor);
        // A stroke is centred on its path, so radius - outlineWidth/2 puts the ring's outer edge
        // at radius; with width 2 and radius 50 the ring covers 48 to 50.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(),
                radius - outlineWidth / 2, paint);

        //绘制文本
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down far
        // enough to centre the glyphs vertically on centerY.
        float baseline = drawingRect.centerY() - (textPaint.descent() + textPaint
                .ascent()) / 2;
        canvas.drawText(getText().toString(), drawingRect.centerX(), baseline, textPaint);

        //绘制进度条
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //绕着外沿扫描
        int paddingWidth = outlineWidth + progressLineWidth;
        // Insetting by half the combined widths keeps the round-capped arc inside the view; the
        // defaults give 10/2 = 5 px per side. The rect spans the whole drawing rect, so the arc is
        // a circle only when onMeasure has made the view square.
        arcRect.set(drawingRect.left + paddingWidth / 2,
                drawingRect.top + paddingWidth / 2, drawingRect.right - paddingWidth / 2,
                drawingRect.bottom - paddingWidth / 2);

        // The sweep starts at 0 degrees (3 o'clock) and runs clockwise; progress 25 gives
        // 360*25/100 = 90 degrees.
        canvas.drawArc(arcRect, 0, 360 * progress / 100, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square: the larger measured side plus four times the combined line
        // widths. With the defaults, (2 + 8) * 4 = 40, so text measured 60 by 40 becomes 100 by
        // 100.
        int paddingWidth = (outlineWidth + progressLineWidth) * 4;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = width > height ? width : height;
        size += paddingWidth;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateInnerColor();
    }

    private void updateText() {
        StringBuffer timeTextBuffer = new StringBuffer();

        // Whole seconds for the current progress, truncated: timeMillis 3000 at progress 50 gives
        // 1500 ms, shown as 1.
        int seconds = (int) ((getTimeMillis() * progress * 0.01) / 1000);
        // The mm:ss form with two-digit padding is used only above 60 seconds; exactly 60 shows as
        // 60, and 125 shows as 02:05.
        if (seconds > 60) {
            int minutes = seconds / 60;
            timeTextBuffer.append(minutes < 10 ? "0" + minutes : minutes);
            timeTextBuffer.append(":");

            seconds = seconds % 60;
            timeTextBuffer.append(seconds < 10 ? "0" + seconds : seconds);
        } else {
            timeTextBuffer.append(seconds);
        }

        setText(timeTextBuffer.toString());
    }
}
