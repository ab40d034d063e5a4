/*
 * Pages on the left scroll normally. The incoming right page fades and shrinks toward 85% about
 * its vertical centre while it is held in place.
 */
package com.elrolix.secret.common.pager;

import android.view.View;

public class ScalePageTransformer extends BasePageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    protected void applyTransform(View view, float position) {

        if (position <= 0f) {
            view.setTranslationX(0);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        } else if (position <= 1f) {
            // At position 0.5 this gives 0.85 + 0.15 * 0.5 = 0.925, and at 1 it reaches MIN_SCALE.
            final float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setAlpha(1 - position);
            view.setPivotY(view.getHeight() * 0.5f);
            // Overlap leaves the base translation at 0, so this line is what cancels the scroll
            // for the right page.
            view.setTranslationX(view.getWidth() * -position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    @Override
    protected boolean isOverlapEnabled() {
        return true;
    }
}
