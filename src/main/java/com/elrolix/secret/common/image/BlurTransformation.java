package com.elrolix.secret.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs with the RenderScript intrinsic blur at a fixed radius.
 */
public class BlurTransformation implements Transformation {

	private RenderScript renderScript;
	/**
	 * ScriptIntrinsicBlur accepts radii above 0 up to 25, so this is the strongest blur it allows.
	 */
	private int          radius = 25;

	public BlurTransformation(Context context) {
		renderScript = RenderScript.create(context);
	}
	@Override
	public Bitmap transform(Bitmap source) {
		// A mutable ARGB_8888 copy matches the U8_4 element, and the result is written back into
		// it.
		Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

		// Allocate memory for Renderscript to work with
		Allocation input = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation
				.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
		Allocation output = Allocation.createTyped(renderScript, input.getType());

		// Load up an instance of the specific script that we want to use.
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		script.setInput(input);

		// Set the blur radius
		script.setRadius(radius);

		// Start the ScriptIntrinisicBlur
		script.forEach(output);

		// Copy the output to the blurred bitmap
		output.copyTo(blurredBitmap);
		input.destroy();
		output.destroy();
		script.destroy();

		// Picasso requires the source to be recycled when a different bitmap is returned.
		source.recycle();
		return blurredBitmap;
	}

	@Override
	public String key() {
		return "blur";
	}
}
