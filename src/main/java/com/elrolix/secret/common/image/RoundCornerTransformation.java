/*
 * Clips a bitmap to a rounded rectangle for Picasso. An anti-aliased rounded rectangle with corner
 * radius radius is drawn as a mask on a blank ARGB_8888 canvas of the same size, and the source is
 * then drawn over it.
 */
package com.elrolix.secret.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundCornerTransformation implements Transformation {

	private Context context;
	private int radius;

	public RoundCornerTransformation(Context context, int radius) {
		this.context = context;
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();

		int radius = this.radius;

		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		RectF rectF = new RectF(new Rect(0, 0, width, height));

		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint = new Paint();
		// SRC_ATOP keeps source pixels only where the mask is opaque, so the corners outside the
		// curve stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(source, 0, 0, paint);
		source.recycle();

		return bitmap;
	}

	@Override
	public String key() {
		// The radius is part of the key, so results with different radii are cached separately.
		return "roundcorner" + radius;
	}
}
