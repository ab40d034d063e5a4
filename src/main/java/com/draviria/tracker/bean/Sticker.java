/*
 * Holds one animated face sticker. Its layout values are parsed from JSON, and init finds its PNG
 * frames on disk. loadBitmap then decodes one frame per call, and loadTexture uploads one frame
 * per call to a GL texture. release frees those textures. Two counters share the state:
 * currentIndex counts frames decoded so far, and currentTextureIndex, which never passes it, picks
 * the next frame to upload or show and cycles so the frames loop. release issues GL calls, so it
 * needs a current GL context on the calling thread.
 */
package com.draviria.tracker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.common.util.file.FileListUtils;
import com.draviria.sticker.FacePointFactory;
import com.draviria.tracker.bean.conf.BaseSticker;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.gles.LoadTextureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Sticker extends BaseSticker {
	public static final int NO_TEXTURE = -1;// no texture
	/**
	 * Counts frames whose decode has been attempted; a failed decode still counts.
	 */
	private transient int currentIndex;
	private transient List<BitmapResource> bitmapFiles;
	private transient int bitmapSize;
	private int currentTextureIndex;
	/**
	 * Holds the last successfully uploaded texture, so a frame with no texture leaves the previous
	 * one current.
	 */
	private int currentTexture = NO_TEXTURE;
	private transient FacePoint facePoint;

	/**
	 * Pairs a PNG path with its decoded bitmap and, after upload, its texture id; the bitmap is
	 * dropped once the texture exists.
	 */
	private class BitmapResource {
		Bitmap bitmap;
		String file;
		int texture = NO_TEXTURE;

		public BitmapResource(String file) {
			this.file = file;
		}
	}


	/**
	 * The required keys type, facePos, frameFolder, frameWidth and frameHeight throw JSONException
	 * when absent. Every other key is applied only when present and not JSON null; otherwise the
	 * inherited default stays.
	 */
	public static Sticker fromJsonObject(JSONObject jsonObject) throws JSONException {

		Sticker sticker = new Sticker();


		sticker.setType(jsonObject.getInt("type"));
		sticker.setFacePos(jsonObject.getInt("facePos"));
		if (!jsonObject.isNull("scaleWidthOffset")) {
			sticker.setScaleWidthOffset((float) jsonObject.getDouble("scaleWidthOffset"));
		}

		if (!jsonObject.isNull("scaleHightOffset")) {
			sticker.setScaleHightOffset((float) jsonObject.getDouble("scaleHightOffset"));
		}

		if (!jsonObject.isNull("scaleXOffset")) {
			sticker.setScaleXOffset((float) jsonObject.getDouble("scaleXOffset"));
		}

		if (!jsonObject.isNull("scaleYOffset")) {
			sticker.setScaleYOffset((float) jsonObject.getDouble("scaleYOffset"));
		}

		if (!jsonObject.isNull("alignPos")) {
			sticker.setAlignPos(jsonObject.getInt("alignPos"));
		}

		if (!jsonObject.isNull("alignX")) {
			sticker.setAlignX(jsonObject.getInt("alignX"));
		}

		if (!jsonObject.isNull("alignY")) {
			sticker.setAlignY(jsonObject.getInt("alignY"));
		}

		sticker.setFrameFolder(jsonObject.getString("frameFolder"));

		if (!jsonObject.isNull("frameNum")) {
			sticker.setFrameNum(jsonObject.getInt("frameNum"));
		}

		if (!jsonObject.isNull("frameDuration")) {
			sticker.setFrameDuration(jsonObject.getInt("frameDuration"));
		}

		sticker.setFrameWidth(jsonObject.getInt("frameWidth"));
		sticker.setFrameHeight(jsonObject.getInt("frameHeight"));

		if (!jsonObject.isNull("trigerType")) {
			sticker.setTrigerType(jsonObject.getInt("trigerType"));
		}

		return sticker;
	}

	/**
	 * Decodes to ARGB_8888; BitmapFactory returns null for an undecodable file rather than
	 * throwing.
	 */
	private Bitmap loadBitmap(String path) throws InterruptedException,
			ExecutionException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap masker = BitmapFactory.decodeFile(path,
				options);
		return masker;
	}

	/**
	 * These three face-point accessors need init to have found at least one PNG, since facePoint
	 * is only created then.
	 */
	public int getCenterPoint() {
		return facePoint.getCenterPoint();
	}

	public int getCurrentTexture() {
		return currentTexture;
	}

	/**
	 * Offsets are fractions scaled by a caller-given unit, e.g. scaleHightOffset 0.25 with unit
	 * 400 gives 100.
	 */
	public float getHeightYOffset(float unit) {
		return getScaleHightOffset() * unit;
	}

	public int getLeftPoint() {
		return facePoint.getLeftPoint();
	}

	public int getRightPoint() {
		return facePoint.getRightPoint();
	}

	public float getWidthXOffset(float unit) {
		return getScaleWidthOffset() * unit;
	}

	public float getXOffset(float unit) {
		return getScaleXOffset() * unit;
	}

	public float getYOffset(float unit) {
		return getScaleYOffset() * unit;
	}

	/**
	 * A missing folder returns before any state changes, so on a first call bitmapSize stays 0 and
	 * the loaders do nothing.
	 */
	public void init(String assetsPath) {
		String stickerPath = assetsPath + File.separator + getFrameFolder();
		Log.i("Tracker", " dir path:" + stickerPath);
		File dirF = new File(stickerPath);
		if (!dirF.exists()) {
			Log.i("Tracker", "invalid dir path:" + stickerPath);
			return;
		}
		bitmapFiles = new ArrayList<>();
		// Frame order follows the order this listing returns.
		List<File> files = FileListUtils.listFilesByExtension(stickerPath, "png");
		for (File file : files) {
			bitmapFiles.add(new BitmapResource(file.getAbsolutePath()));
		}
		bitmapSize = bitmapFiles.size();
		Log.i("Tracker", "dir:" + getFrameFolder() + ",file size:"
				+ bitmapSize);
		if (bitmapSize != 0) {
			facePoint = FacePointFactory.createFacePoint(getFacePos());
		}
	}

	/**
	 * Also true when no frames exist, since 0 >= 0.
	 */
	public boolean isBitmapLoadedAll() {
		return currentIndex >= bitmapSize;
	}

	/**
	 * Decodes only the next frame. currentIndex advances even on failure, leaving that frame's
	 * bitmap null so loadTexture skips it.
	 */
	public void loadBitmap() {
		if (currentIndex >= bitmapSize) {
			return;
		}
		BitmapResource resource = bitmapFiles.get(currentIndex);
		try {
			resource.bitmap = loadBitmap(resource.file);
		} catch (Exception e) {
			Log.e("Tracker", "failed to load bitmap,path:" + resource.file);
		}
		currentIndex++;
	}

	public void loadTexture() {
		// Only frames that have already been decoded are uploaded, so uploading never overtakes
		// loadBitmap.
		if (currentTextureIndex < currentIndex) {
			BitmapResource resource = bitmapFiles.get(currentTextureIndex);
			if (resource.texture == NO_TEXTURE) {
				if (resource.bitmap != null) {
					resource.texture = LoadTextureUtils.loadTexture(resource.bitmap, -1, true);
					// The bitmap reference is cleared after upload so its memory can be reclaimed;
					// the frame is not decoded again until release resets currentIndex.
					resource.bitmap = null;// 给gc回收内存
					if(Config.isDebug)
						Log.d("Tracker", String.format("load dir:%s,currentTextureIndex:%s", resource.file,currentTextureIndex));
				}else{
					if(Config.isDebug)
					Log.d("Tracker", String.format("load dir:%s,currentTextureIndex:%s,bitmap is null", resource.file,currentTextureIndex));
				}
			}
			if (resource.texture != NO_TEXTURE) {
				currentTexture = resource.texture;
			}
			// Wraps after the last frame, e.g. bitmapSize 3 and index 2 gives 3 % 3 = 0. Reaching
			// the last index needs every frame decoded, so wrapping only starts then and the
			// animation loops.
			currentTextureIndex = ++currentTextureIndex % bitmapSize;
			return;
		}
		if(Config.isDebug)
		Log.d("Tracker", String.format("dir:%s,currentTextureIndex:%s > currentIndex:%s",getFrameFolder(),currentTextureIndex, currentIndex));
	}

	public void release() {
		if (bitmapFiles == null) {
			return;
		}
		// Gathers only live texture ids at the front of the array, counting them in index, and
		// deletes them in one call.
		int[] textures = new int[bitmapFiles.size()];
		int index = 0;
		for (BitmapResource resture : bitmapFiles) {
			if (resture.texture != NO_TEXTURE) {
				textures[index++] = resture.texture;
				resture.texture = NO_TEXTURE;
			}
		}
		if (index > 0) {
			GLES20.glDeleteTextures(index, textures, 0);
		}
		// The counters reset but the file list is kept, so loadBitmap and loadTexture can rebuild
		// the textures from the first frame.
		currentIndex = 0;
		currentTextureIndex = 0;
		currentTexture = NO_TEXTURE;
	}
}
