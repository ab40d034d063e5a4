/*
 * Consumes every touch itself. While zoomable, each event first goes to a ScaleGestureDetector
 * that keeps zoom between 1 and MAX_SCALE and accumulates the scaling in zoomMatrix. The raw
 * action then drives a tap and drag state machine built on the down point. Once zoom rises above
 * 1, the view switches to the MATRIX scale type and remembers the one it had. A pinch back to 1
 * restores that scale type. A drag is reported only while zoom is exactly 1 and no second finger
 * joined the gesture.
 */
package com.elrolix.secret.common.widget.elastic;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers (while zoomable) and, when not zoomed in, reports a
 * one-finger vertical drag to a SingleVerticalDragListener. A tap still counts as a click.
 */
public class ElasticImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleType fitScaleType;
    private float zoom = 1f;
    private boolean zoomable = true;
    private SingleVerticalDragListener dragListener;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean multiTouch;

    public ElasticImageView(Context context) {
        this(context, null);
    }

    public ElasticImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the accumulated zoom, then scales the matrix only by the ratio of new to
                // old zoom, so at a limit the factor is 1: at zoom 3.5 with a scale factor of 1.5,
                // the new zoom is 4 and the matrix scales by about 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_SCALE, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1, the matrix is cleared and the saved scale type is restored, so the
                // image fits the view again as it did before zooming.
                if (zoom == 1f) {
                    zoomMatrix.reset();
                    if (fitScaleType != null) {
                        setScaleType(fitScaleType);
                        fitScaleType = null;
                    }
                }
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setSingleVerticalDragListener(SingleVerticalDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
            // On the first event after zoom passes 1, saves the current scale type and
            // pre-concatenates the fitted image matrix, so the zoom is applied on top of the
            // image's current placement when the view switches to MATRIX.
            if (zoom > 1f && getScaleType() != ScaleType.MATRIX) {
                fitScaleType = getScaleType();
                zoomMatrix.preConcat(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoomMatrix);
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts fresh: downX and downY anchor the distance and slop checks,
                // and lastX and lastY give the per-move deltas.
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                multiTouch = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger marks the whole gesture as multi-touch, which rules out both a
                // drag and a click until the next ACTION_DOWN.
                multiTouch = true;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // A drag starts once the vertical travel from the down point passes the touch slop
                // and is larger than the horizontal travel; with a slop of 16, moving 20 down and
                // 5 across starts one, but 20 down and 25 across does not.
                if (!dragging && !multiTouch && zoom == 1f && dragListener != null
                        && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    // dx and dy measure from the previous move, while the total is the
                    // straight-line distance from the down point.
                    dragListener.onDrag(event, distance(x, y), x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    dragListener.onDragEnd(distance(event.getX(), event.getY()));
                } else if (!multiTouch && distance(event.getX(), event.getY()) <= touchSlop) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancel ends a drag the same way a lift does, but it never counts as a
                    // click.
                    dragListener.onDragEnd(distance(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Straight-line distance from the down point, e.g. a down at (0,0) and a point at (3,4) give
     * 5.
     */
    private float distance(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
