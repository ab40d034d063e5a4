/*
 * Blurs a bitmap with the RenderScript intrinsic blur and can place the result in an ImageView.
 * Every entry point ends in blurBitmap. blurBitmap first shrinks the source to a fixed 100 by 100
 * sample, so the output has that size whatever the source's shape, and a strong blur stays cheap
 * to compute.
 */
package com.elrolix.secret.albums.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

public class BlurUtils {

    /**
     * The intrinsic accepts radii above 0 and up to 25, so callers of setBlurredImageWithRadius
     * and blurBitmap must stay within that range.
     */
    private static final int DEFAULT_RADIUS = 20;
    private static final int SAMPLE_WIDTH = 100;
    private static final int SAMPLE_HEIGHT = 100;


    public static void setBlurredImage(ImageView imageView, Bitmap source) {

        setBlurredImageWithRadius(imageView, source, DEFAULT_RADIUS);
    }


    public static void setBlurredImageWithRadius(ImageView imageView, Bitmap source, int radius) {

        Bitmap blurred = blurBitmap(imageView.getContext(), source, radius);
        imageView.setImageBitmap(blurred);
    }


    public static Bitmap blur(Context context, Bitmap source) {
        return blurBitmap(context, source, DEFAULT_RADIUS);
    }

    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {

        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, SAMPLE_WIDTH, SAMPLE_HEIGHT, false);
        Bitmap outBitmap = Bitmap.createBitmap(inputBitmap);

        // The RenderScript context, the script and both allocations are created and destroyed on
        // each call, so nothing is kept between blurs.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur inputBlurScrpt = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation inAlloc = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outBitmap);

        inputBlurScrpt.setRadius(radius);
        inputBlurScrpt.setInput(inAlloc);
        inputBlurScrpt.forEach(outAlloc);
        outAlloc.copyTo(outBitmap);
        inAlloc.destroy();
        outAlloc.destroy();
        inputBlurScrpt.destroy();
        rs.destroy();
        return outBitmap;
    }

}
