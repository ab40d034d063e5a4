/*
 * Positions each ViewPager page. transformPage clamps the offset to -1..1, resets the view in
 * applyBaseTransform, then runs the subclass's applyTransform and the optional applyExtraTransform
 * hook, in that order, so later steps override earlier ones. Two overridable flags decide whether
 * the base slide is cancelled and whether off-screen pages are hidden.
 */
package com.elrolix.secret.common.pager;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Pages further away are treated as exactly one page off, so 2.5 becomes 1 and -3 becomes
        // -1.
        float maxPosition = clampPosition(position);
        applyBaseTransform(view, maxPosition);
        applyTransform(view, maxPosition);
        applyExtraTransform(view, maxPosition);
    }

    protected void applyBaseTransform(View view, float position) {
        final float width = view.getWidth();
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        if (!this.isOverlapEnabled()) {
            // Shifting by -width * position works against the pager's scroll: with width 400 at
            // position 0.5 the page moves -200 and stays in place.
            view.setTranslationX(-width * position);
        } else {
            view.setTranslationX(0f);
        }
        if (this.isFadeEnabled()) {
            // Only pages at a clamped edge turn transparent; any partly visible page stays opaque.
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else {
                view.setAlpha(1.0F);
            }
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1.0F);
        }
    }



    protected boolean isFadeEnabled() {
        return true;
    }


    protected boolean isOverlapEnabled() {
        return false;
    }

    protected abstract void applyTransform(View view, float position);


    protected void applyExtraTransform(View view, float position) {
    }

    private float clampPosition(float position) {
        if (position < -1.0f) {
            return -1.0f;
        } else if (position > 1.0f) {
            return 1.0f;
        } else {
            return position;
        }
    }
    /**
     * Returns the larger value, so the second argument is a lower bound: maxValue(0.3f, 0.5f)
     * gives 0.5f.
     */
    protected static final float maxValue(float src, float maxValue) {
        return src < maxValue ? maxValue : src;
    }
}
