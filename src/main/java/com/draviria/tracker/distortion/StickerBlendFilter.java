/*
 * Draws textured stickers over each tracked face after the base filter has rendered. For every
 * face and every sticker the current sticker texture is checked, a quad is computed either from
 * the face landmarks (type 1) or as a full-screen quad picked by the face direction (any other
 * type), and the quad is drawn alpha-blended with this filter's own program. The sticker manager
 * supplies the stickers and their textures each frame; the program is built in onInit and deleted
 * in onDestroy.
 */
package com.draviria.tracker.distortion;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.Rotation;
import com.draviria.filter.utils.TextureRotationUtil;
import com.draviria.filter.utils.TextureUtils;
import com.draviria.sticker.FacePointFactory;
import com.draviria.tracker.bean.FacePoint;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.gles.Graphics;
import com.draviria.tracker.utils.FTMathUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;

public class StickerBlendFilter extends BaseTrackResultFilter {

	private static final String TAG = "com.draviria.tracker.a.n";

	private IStickerMgr stickerMgr;

	private int positionAttrLocation;

	private int uvAttrLocation;

	private int textureUniformLocation;

	private int colorUniformLocation;

	private int programId;

	/**
	 * Face direction and mirroring are read once per frame and shared by all stickers; with two
	 * faces and three stickers six quads are drawn.
	 */
	private void drawStickers(KwTrackResult trackResult, List<Sticker> stickers, int screenWidth, int screenHeight) {
		int direction = TextureUtils.getFaceDir();
		boolean inverted = TextureUtils.getInverted();

		result_68_t[] arrays = trackResult.getFaceTrackArrs();
		for (result_68_t resut_68_t : arrays) {
			PointF[] points = resut_68_t.getPointsArray();
			for (Sticker sticker : stickers) {
				drawSticker(sticker, points, direction, inverted, screenWidth, screenHeight);
			}
		}
	}

	private void drawSticker(Sticker sticker, PointF[] landmarkPoints, int faceOrientation, boolean needInverse, int screenWidth, int screenHeight) {
		int stickerTextureID = sticker.getCurrentTexture();
		// -1 marks a sticker with no texture yet; an id GL no longer recognises is logged and
		// skipped.
		if (stickerTextureID == -1) {
			return;
		}
		if (!GLES20.glIsTexture(stickerTextureID)) {
			Log.d("tracker","name:"+sticker.getFrameFolder()+",textureID is invalid,value:"+stickerTextureID);
			return;
		}
		int type = sticker.getType();
		final float[] vertexFloats;
		// Type 1 anchors the sticker to landmarks; type 2 and every other value end up in
		// computeOrientedVertices.
		if (type == 1) {
			vertexFloats = computeStickerVertices(sticker, landmarkPoints, screenWidth, screenHeight);
		} else if (type == 2) {
			vertexFloats = computeVertices(sticker, landmarkPoints, faceOrientation, screenWidth, screenHeight, needInverse);
		} else {
			vertexFloats = computeOrientedVertices(sticker, landmarkPoints, faceOrientation, screenWidth, screenHeight, needInverse);
		}
		// Texture coordinates are rotated 270 degrees and flipped horizontally when the image is
		// mirrored.
		final float[] textureCords = TextureRotationUtil.getRotation(Rotation.ROTATION_270,
				needInverse, false);

		drawQuad(vertexFloats, textureCords, Graphics.index, Graphics.colorData, stickerTextureID, Graphics.BlendMode.ALPHA);
	}

	private void setAttribsEnabled(boolean enable) {
		if (enable) {
			GLES20.glEnableVertexAttribArray(this.positionAttrLocation);
			GLES20.glEnableVertexAttribArray(this.uvAttrLocation);
			return;
		}
		GLES20.glDisableVertexAttribArray(this.positionAttrLocation);
		GLES20.glDisableVertexAttribArray(this.uvAttrLocation);
	}

	private void drawQuad(
			float[] vertexFloats,
			float[] textureFloats,
			byte[] index,
			Graphics.ColorData colorData,
			int stickerTextureID,
			Graphics.BlendMode blendMode) {
		// Each call sets all the state it draws with: program, both attribute arrays, texture unit
		// 0, blend mode, and culling off so the corner winding does not matter. Attributes and
		// blending are switched off afterwards so later draws do not inherit them.
		GLES20.glUseProgram(this.programId);
		setAttribsEnabled(true);
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		FloatBuffer textureBuffer = Graphics.makeFloatBuffer(textureFloats);
		ByteBuffer indexBuffer = Graphics.makeByteBuffer(index);
		FloatBuffer vertexBuffer = Graphics.makeFloatBuffer(vertexFloats);
		Graphics.setBlend(blendMode);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stickerTextureID);
		GLES20.glUniform1i(this.textureUniformLocation, 0);
		GLES20.glVertexAttribPointer(this.uvAttrLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glUniform4f(this.colorUniformLocation, colorData.getR(), colorData.getG(), colorData.getB(), colorData.getA());
		GLES20.glVertexAttribPointer(this.positionAttrLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		// Draws a triangle strip using index.length unsigned-byte indices read from index.
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, index.length, GLES20.GL_UNSIGNED_BYTE, indexBuffer);
		setAttribsEnabled(false);
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * Width is the distance between the sticker's left and right landmarks plus an offset scaled
	 * by a reference face width, and height keeps the frame's aspect ratio; frameWidth must be
	 * non-zero.
	 */
	private float[] computeStickerVertices(Sticker sticker, PointF[] pointArray, int screenWidth, int screenHeight) {
		PointF leftPoint = pointArray[sticker.getLeftPoint()];
		PointF rightPoint = pointArray[sticker.getRightPoint()];
		PointF middlePoint = pointArray[sticker.getCenterPoint()];

		// The reference width comes from the landmark pair of FacePoint layout 2 and is handed to
		// every offset getter, so offsets grow with the face.
		FacePoint param = FacePointFactory.createFacePoint(2);
		float scaleWidth = FTMathUtils.getDistance(pointArray[param.getRightPoint()], pointArray[param.getLeftPoint()]);
		int frameWidth = sticker.getFrameWidth();
		int frameHeight = sticker.getFrameHeight();
		float newStickerWidth = FTMathUtils.getDistance(rightPoint, leftPoint) + sticker.getWidthXOffset(scaleWidth);
		// E.g. a 200-pixel landmark distance plus a 20-pixel width offset gives 220; with a
		// 440x300 frame the scale is 0.5 and the height 150.
		float scale = newStickerWidth / (float) frameWidth;
		float newStickerHeight = (float) frameHeight * scale;
		float stickerXOffset = sticker.getXOffset(scaleWidth);
		float stickerYOffset = sticker.getYOffset(scaleWidth);
		float faceDegree = FTMathUtils.getAngleDegree(leftPoint, rightPoint);
		PointF pointB = new PointF(middlePoint.x, middlePoint.y);
		// The x offset is negated when the image is mirrored so the sticker stays on the same side
		// of the face.
		pointB.x = pointB.x + stickerXOffset * (TextureUtils.getInverted() ? -1f : 1f);
		pointB.y += stickerYOffset;
		// Rotating the shifted centre about the anchor landmark by the face angle makes the offset
		// follow head tilt.
		pointB = Graphics.rotatePoint(faceDegree, pointB, middlePoint);

		float newStickerWidthHalf = newStickerWidth / 2.0F;
		float newStickerHeightHalf = newStickerHeight / 2.0F;
		PointF topLeftPoint = new PointF(pointB.x - newStickerWidthHalf, pointB.y - newStickerHeightHalf);
		PointF topRightPoint = new PointF(pointB.x + newStickerWidthHalf, pointB.y - newStickerHeightHalf);
		PointF bottomLeftPoint = new PointF(pointB.x - newStickerWidthHalf, pointB.y + newStickerHeightHalf);
		PointF bottomRightPoint = new PointF(pointB.x + newStickerWidthHalf, pointB.y + newStickerHeightHalf);

		// The axis-aligned box around the shifted centre is rotated by the same angle about that
		// centre, so the sticker tilts with the face.
		topLeftPoint = Graphics.rotatePoint(faceDegree, topLeftPoint, pointB);
		topRightPoint = Graphics.rotatePoint(faceDegree, topRightPoint, pointB);
		bottomLeftPoint = Graphics.rotatePoint(faceDegree, bottomLeftPoint, pointB);
		bottomRightPoint = Graphics.rotatePoint(faceDegree, bottomRightPoint, pointB);

		topLeftPoint = Graphics.translatScreenPoint(topLeftPoint, screenWidth, screenHeight);
		topRightPoint = Graphics.translatScreenPoint(topRightPoint, screenWidth, screenHeight);
		bottomLeftPoint = Graphics.translatScreenPoint(bottomLeftPoint, screenWidth, screenHeight);
		bottomRightPoint = Graphics.translatScreenPoint(bottomRightPoint, screenWidth, screenHeight);
		// Corners go out as top-left, bottom-left, top-right, bottom-right, three floats each with
		// z 0.
		return new float[]{
				topLeftPoint.x, topLeftPoint.y, 0.0f,
				bottomLeftPoint.x, bottomLeftPoint.y, 0.0f,
				topRightPoint.x, topRightPoint.y, 0.0f,
				bottomRightPoint.x, bottomRightPoint.y, 0.0f
		};
	}

	private float[] computeVertices(Sticker sticker, PointF[] pointArray, int currentFaceOrientation, int screenWidth, int screenHeight, boolean inverted) {
		return computeOrientedVertices(sticker, pointArray, currentFaceOrientation, screenWidth, screenHeight, inverted);
	}

	/**
	 * Returns a quad spanning all of clip space from -1 to 1 whose corner order depends on the
	 * direction: 0, 1 and 2 each have their own order and any other value uses the last one. Each
	 * order is the previous one turned a quarter step, so the texture lands rotated by 90 degrees
	 * per step.
	 */
	private float[] computeOrientedVertices(Sticker sticker, PointF[] pointArray, int currentFaceOrientation, int screenWidth, int screenHeight, boolean inverted) {
		Log.e("imageOrientation",""+currentFaceOrientation);
		switch (currentFaceOrientation) {
			case 0:
				float[] vertexFloats = new float[]{
						-1, -1, 0,
						-1, 1, 0,
						1, -1, 0,
						1, 1, 0};
				return vertexFloats;
			case 1:
				vertexFloats = new float[]{-1, 1, 0,
						1, 1, 0,
						-1, -1, 0,
						1, -1, 0};
				return vertexFloats;
			case 2:
				vertexFloats = new float[]{1, 1, 0,
						1, -1, 0,
						-1, 1, 0,
						-1, -1, 0};
				return vertexFloats;
			default:
				vertexFloats = new float[]{
						1, -1, 0,
						-1, -1, 0,
						1, 1, 0,
						-1, 1, 0};
				return vertexFloats;
		}
	}

	/**
	 * The locations cached here are used by every drawQuad call and are valid only for this
	 * programId.
	 */
	private void initProgram() {
		String vertexShader = "attribute vec4 a_Position;" +
				"attribute vec2 a_UV;" +
				"varying vec2 v_UV;" +
				"void main(){" +
				"\tgl_Position = a_Position;" +
				"\tv_UV = a_UV;" +
				"}";
		String renderShader = "precision mediump float;" +
				"varying vec2 v_UV;" +
				"uniform sampler2D u_Texture;" +
				"uniform vec4 u_Color;" +
				"void main(){" +
				"\tgl_FragColor = texture2D(u_Texture,v_UV) ;" +
				"}";
		this.programId = OpenGlUtils.loadProgram(vertexShader, renderShader);
		this.positionAttrLocation = GLES20.glGetAttribLocation(this.programId, "a_Position");
		this.uvAttrLocation = GLES20.glGetAttribLocation(this.programId, "a_UV");
		this.textureUniformLocation = GLES20.glGetUniformLocation(this.programId, "u_Texture");
		this.colorUniformLocation = GLES20.glGetUniformLocation(this.programId, "u_Color");
	}

	public void setStickerMgr(IStickerMgr stickerMgr) {
		this.stickerMgr = stickerMgr;
	}

	@Override
	public boolean shouldSkipDraw() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteProgram(programId);
	}

	@Override
	public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		// The base filter draws first; every early return below still hands back its output, so
		// the frame passes through without stickers when there is no manager, no sticker list or
		// the base class says to skip.
		int output = super.onDrawFrame(textureId, cubeBuffer, textureBuffer);

		if (stickerMgr == null) {
			if (Config.isDebug) {
				Log.i(TAG, "can not sticker mgr");
			}

			return output;
		}
		List<Sticker> stickers = stickerMgr.loadCurrentStickersTexture();
		if (stickers == null) {
			if (Config.isDebug) {
				Log.d(TAG, "can not get the stickers");
			}
			return output;
		}
		if (super.shouldSkipDraw()) {
			return output;
		}

		long start =System.currentTimeMillis();
		drawStickers(trackResult, stickers, this.mIntputWidth, this.mIntputHeight);
		if (Config.isDebug){
			Log.i(TAG, "draw sticker cost:" + (System.currentTimeMillis() - start));
		}
		return output;
	}

	@Override
	protected void onInit() {
		// The program and its locations are set up before the base class initialises.
		initProgram();
		super.onInit();
	}

	@Override
	public String toString() {
		return "StickerBlendFilter";
	}
}
