/*
 * Hands out Picasso instances: either the shared default or one lazily built singleton that also
 * serves video-frame URIs through VideoFrameRequestHandler.
 */
package com.elrolix.secret.common.image;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

public class ImageLoader {

	static volatile Picasso instance;

	public static Picasso getPicasso(Context context) {
		return Picasso.get();
	}

	public static Picasso getCachedPicasso(Context context) {
		// Double-checked locking on the volatile field builds the instance once, even when several
		// threads make the first call at the same time.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					Picasso.Builder builder = new Picasso.Builder(context);
					builder.addRequestHandler(new VideoFrameRequestHandler());
					instance = builder.build();
				}
			}
		}
		return instance;
	}

	public static Uri buildVideoFrameUri(String path, long secondPosition) {
		return Uri.parse(VideoFrameRequestHandler.SCHEME + "://" + path + "#" + secondPosition * 1000);
	}
}
