/*
 * Overrides the base translation. Pages on the left scroll normally, and pages on the right trail
 * behind at half speed.
 */
package com.elrolix.secret.common.pager;

import android.view.View;

public class ParallaxPageTransformer extends BasePageTransformer {


    @Override
    protected void applyTransform(View view, float position) {
        if (position <= 0f) {
            view.setTranslationX(0);
        } else if (position > 0f && position <= 1f) {
            // getWidth() / 2 is integer division, so a width of 401 gives 200 before the position
            // is applied.
            view.setTranslationX(-view.getWidth() / 2 * position);
        }
    }
}
