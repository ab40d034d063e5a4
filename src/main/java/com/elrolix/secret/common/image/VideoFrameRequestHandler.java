/*
 * Lets Picasso load a still image for a videoframe URI whose path is a video file. It first asks
 * ThumbnailUtils for a mini thumbnail. Only if that returns null does it step through the video
 * with MediaMetadataRetriever.
 */
package com.elrolix.secret.common.image;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoFrameRequestHandler extends RequestHandler {

	public static final String SCHEME = "videoframe";

	@Override
	public boolean canHandleRequest(Request data) {
		return SCHEME.equals(data.uri.getScheme());
	}

	@Override
	public Result load(Request request, int networkPolicy) throws IOException {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
			retriever.setDataSource(request.uri.getPath());
			long frameTimeMicros = Long.parseLong(request.uri.getFragment());
			// With fragment 3000 this tries 0, 1000 and 2000 microseconds and stops at the first
			// non-null frame; a missing or non-numeric fragment throws NumberFormatException, and
			// the finally block still releases the retriever.
			for(int i=0 ; i<frameTimeMicros/1000 ;i++) {
				bitmap = retriever.getFrameAtTime(i*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if (bitmap != null) {
					break;
				}
			}
			} finally {
			retriever.release();
			}
		}
		if (bitmap == null) {
			return null;
		}
		return new Result(bitmap, Picasso.LoadedFrom.DISK);
	}
}
