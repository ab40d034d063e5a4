/*
 * Maps animation progress in 0..1 through a table of evenly spaced sample values, joining
 * neighbours in straight lines. Inputs at or beyond the ends return exactly 0 or 1.
 */
package com.elrolix.secret.setting.view;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {

    private final float[] mValues;
    private final float mStep;

    public PiecewiseInterpolator(float[] values) {
        mValues = values;
        // Spacing between samples; the table needs two or more entries.
        mStep = 1.0f / (mValues.length - 1);
    }

    @Override
    public float getInterpolation(float value) {
        if (value >= 1.0f) {
            return 1.0f;
        }
        if (value <= 0) {
            return 0.0f;
        }

        // Clamping to length-2 keeps index+1 in range. Example: with 5 values the step is 0.25.
        // Input 0.6 gives index min(2, 3) = 2 and t = (0.6-0.5)/0.25 = 0.4. The result is
        // values[2] + 0.4*(values[3]-values[2]).
        int index = Math.min((int) ((mValues.length - 1) * value), mValues.length - 2);
        final float t = (value - (mStep * index)) / mStep;
        return mValues[index] + ((mValues[index + 1] - mValues[index]) * t);
    }

}
