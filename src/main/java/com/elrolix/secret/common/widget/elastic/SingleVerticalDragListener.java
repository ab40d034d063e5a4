package com.elrolix.secret.common.widget.elastic;

import android.view.MotionEvent;

/**
 * Told about a one-finger vertical drag on an ElasticImageView that is not zoomed in.
 */
public interface SingleVerticalDragListener {

    /**
     * @param totalDistance distance from the drag's start point (positive)
     * @param dx            horizontal move since the last call
     * @param dy            vertical move since the last call
     */
    void onDrag(MotionEvent event, float totalDistance, float dx, float dy);

    /**
     * The finger was lifted; totalDistance is the final distance from the start point.
     */
    void onDragEnd(float totalDistance);
}
