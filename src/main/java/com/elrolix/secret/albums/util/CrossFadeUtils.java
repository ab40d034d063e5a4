/*
 * Fades an ImageView from what it shows to a new bitmap, using a TransitionDrawable that runs for
 * 600 ms. Repeated calls reuse the view's existing transition. The image faded in last becomes the
 * starting layer, and the new bitmap becomes the ending layer.
 */
package com.elrolix.secret.albums.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public class CrossFadeUtils {

    public static final int CROSS_FADE_DURATION = 600;

    public static void crossFade(ImageView imageView, Bitmap newImage) {

        Drawable currentDrawable = imageView.getDrawable();
        TransitionDrawable transitionDrawable = null;
        Drawable[] drawables;
        // Layer ids 0 and 1 are set when the transition is created below, so id 1 finds the image
        // shown after the previous fade.
        if (currentDrawable instanceof TransitionDrawable) {
            transitionDrawable = (TransitionDrawable) currentDrawable;
            Drawable preDrawbale = transitionDrawable.findDrawableByLayerId(transitionDrawable.getId(1));
            drawables = new Drawable[]{preDrawbale};
        } else if (currentDrawable instanceof BitmapDrawable) {
            drawables = new Drawable[]{currentDrawable};
        } else {
            // Anything else, including no drawable at all, starts from a plain grey layer.
            drawables = new Drawable[]{new ColorDrawable(0xffc2c2c2)};
        }

        if (transitionDrawable == null) {
            transitionDrawable = new TransitionDrawable(
                    new Drawable[]{drawables[0], new BitmapDrawable(newImage)});
            transitionDrawable.setId(0, 0);
            transitionDrawable.setId(1, 1);
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the second simply drawing over the first.
            transitionDrawable.setCrossFadeEnabled(true);
            imageView.setImageDrawable(transitionDrawable);
        } else {
            transitionDrawable.setDrawableByLayerId(transitionDrawable.getId(0), drawables[0]);
            transitionDrawable.setDrawableByLayerId(transitionDrawable.getId(1), new BitmapDrawable(newImage));
        }

        transitionDrawable.startTransition(CROSS_FADE_DURATION);
    }
}
