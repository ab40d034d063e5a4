/*
 * Draws an animated result mark: nothing while loading, a check stroke on success and a circled
 * cross on failure. setState picks the mark and starts its animator. The animators write progress
 * fractions from 0 to 1 into fields and invalidate, and onDraw draws only that fraction of each
 * path. The paths are built in onSizeChanged around the view's center, so onDraw translates the
 * canvas there first. Colour, stroke width and the success circle come from XML attributes, and
 * the wrap-content size is a 50dp square.
 */
package com.elrolix.secret.common.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elrolix.secret.calculator.R;

public class ResultView extends View {
    private int width;
    private int height;
    private int radius;

    private Paint paint;
    private int color;
    private int strokeWidth;
    private int halfStroke;
    private boolean showCircle;
    private ValueAnimator successAnimator;
    private ValueAnimator firstFailAnimator;
    private ValueAnimator secondFailAnimator;
    private AnimatorSet failAnimatorSet;

    private Path successPath;
    private Path crossForwardPath;
    private Path crossBackwardPath;
    private Path segmentPath;
    private RectF bounds;
    private PathMeasure pathMeasure;
    /**
     * Fractions from 0 to 1 of each path that is drawn, written by the animators' update listeners
     * and read in onDraw.
     */
    private float successProgress;
    private float firstCrossProgress;
    private float secondCrossProgress;
    private final int defaultColor = Color.BLACK;
    private final int defaultStrokeWidth = dpToPx(2);
    private final boolean defaultShowCircle = false;
    private final int defaultWidth = dpToPx(50);
    private final int defaultHeight = dpToPx(50);

    public enum LoadState {
        LOADING,
        LOAD_SUCCESS,
        LOAD_FAILED
    }

    /**
     * LOADING has no branch in onDraw, so the view stays blank until setState selects another
     * state.
     */
    private LoadState state = LoadState.LOADING;

    public ResultView(Context context) {
        this(context, null);
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray array = null;
        try {
            // Each attribute falls back to its default field when absent, and the finally block
            // recycles the TypedArray even if reading throws.
            array = context.obtainStyledAttributes(attrs, R.styleable.ResultView);
            color = array.getColor(R.styleable.ResultView_color, defaultColor);
            strokeWidth = (int) array.getDimension(R.styleable.ResultView_strokeWidth, defaultStrokeWidth);
            showCircle = array.getBoolean(R.styleable.ResultView_isShowCircle, defaultShowCircle);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        // The paint is built after the attributes are read so it uses the resolved colour and
        // stroke width.
        paint = createPaint(color, strokeWidth, Paint.Style.STROKE);
        initSuccessAnimator();
        initFailAnimators();
    }

    public void setIsShowCircle(boolean isShowCircle) {
        this.showCircle = isShowCircle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The radius fits the shorter side, so a 100x60 view gives 30.
        radius = Math.min(width, height) / 2;
        halfStroke = strokeWidth / 2;
        bounds = new RectF(halfStroke - radius, halfStroke - radius, radius - halfStroke, radius - halfStroke);

        // Coordinates are relative to the center, with y growing downward. For radius 30 the check
        // runs from (-20, 0) down to (-3.75, 15) and then up to (15, -10); the last point uses
        // integer division.
        successPath = new Path();
        successPath.moveTo(-radius * 2 / 3f, 0);
        successPath.lineTo(-radius / 8f, radius / 2f);
        successPath.lineTo(radius / 2, -radius / 3);

        // The cross is the two diagonals of a square with half-side radius/3: first top-right to
        // bottom-left, then top-left to bottom-right.
        crossForwardPath = new Path();
        crossForwardPath.moveTo(radius / 3f, -radius / 3f);
        crossForwardPath.lineTo(-radius / 3f, radius / 3f);

        crossBackwardPath = new Path();
        crossBackwardPath.moveTo(-radius / 3f, -radius / 3f);
        crossBackwardPath.lineTo(radius / 3f, radius / 3f);

        // Created once per size change and reused on every frame, so onDraw allocates nothing.
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
    }

    private void initSuccessAnimator() {
        successAnimator = ValueAnimator.ofFloat(0f, 1f);
        successAnimator.setDuration(800);
        successAnimator.setInterpolator(new LinearInterpolator());
        successAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void initFailAnimators() {
        firstFailAnimator = ValueAnimator.ofFloat(0f, 1f);
        firstFailAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstCrossProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        secondFailAnimator = ValueAnimator.ofFloat(0f, 1f);
        secondFailAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondCrossProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });


        failAnimatorSet = new AnimatorSet();
        // The second stroke starts only after the first has finished. setDuration on the set gives
        // each child 500 ms, so the whole cross takes about a second.
        failAnimatorSet.play(secondFailAnimator).after(firstFailAnimator);
        failAnimatorSet.setDuration(500);
        failAnimatorSet.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content (AT_MOST) and UNSPECIFIED both become an exact 50dp, and only EXACTLY sizes
        // from the parent are kept.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
        }
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(width / 2, height / 2);

        // Cleared on every frame because getSegment appends to the destination path.
        segmentPath.reset();
        if (state == LoadState.LOAD_SUCCESS) {
            pathMeasure.setPath(successPath, false);
            if (showCircle) {
                // The circle is inset by half the stroke width so the outer edge of the stroke
                // stays inside the view.
                canvas.drawCircle(0, 0, radius - halfStroke, paint);
            }
            // Passing startWithMoveTo as true begins a new contour. At progress 0.5, the first
            // half of the check's total length is drawn.
            pathMeasure.getSegment(0, pathMeasure.getLength() * successProgress, segmentPath, true);
            canvas.drawPath(segmentPath, paint);
        } else if (state == LoadState.LOAD_FAILED) {
            // On failure the circle is drawn regardless of showCircle.
            canvas.drawCircle(0, 0, radius - halfStroke, paint);
            pathMeasure.setPath(crossForwardPath, false);
            pathMeasure.getSegment(0, pathMeasure.getLength() * firstCrossProgress, segmentPath, true);
            // The backward diagonal is appended to the same segment path only once the first
            // diagonal is complete, so both strokes stay visible together.
            if (firstCrossProgress == 1) {
                pathMeasure.setPath(crossBackwardPath, false);
                pathMeasure.getSegment(0, pathMeasure.getLength() * secondCrossProgress, segmentPath, true);
            }
            canvas.drawPath(segmentPath, paint);
        }
        canvas.restore();
    }

    /**
     * 设置状态
     */
    public void setState(LoadState state) {
        // Setting LOADING only stores the state. The progress fields keep their old values, but
        // they are read only for the state being drawn.
        this.state = state;
        if (state == LoadState.LOAD_SUCCESS) {
            successAnimator.start();
        } else if (state == LoadState.LOAD_FAILED) {
            failAnimatorSet.start();
        }
    }

    private Paint createPaint(int color, int width, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(style);
        return paint;
    }

    /**
     * Called from field initializers, which run after the View constructor, so the resources are
     * already available.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
