/*
 * Debug overlay that marks every landmark of every tracked face as a 5-pixel green point after the
 * base filter has drawn. It builds a small program of its own in onInit, draws each point with a
 * separate one-vertex GL_POINTS call, and deletes the program in onDestroy.
 */
package com.draviria.tracker.distortion;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.gles.Graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LandmarkPointFilter extends BaseTrackResultFilter{

	private static final String TAG = "com.draviria.tracker.a.l";

	/**
	 * Each instance owns its program, which initProgram sets.
	 */
	private int programId;

	protected int positionAttrLocation;

	protected int colorUniformLocation;

	/**
	 * The position attribute has two components, so the shader's vec4 gets 0 for z and 1 for w.
	 * The attribute array is enabled only around this draw and disabled right after it.
	 */
	private void drawPoint(PointF pointF) {
		FloatBuffer buffer = createVertexBuffer(pointF);
		buffer.position(0);
		GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, buffer);
		GLES20.glUniform4f(colorUniformLocation, 0.0f, 1.0f, 0.0f, 1.0f);
		setAttribEnabled(true);
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
		setAttribEnabled(false);
	}

	private void drawTrackResult(KwTrackResult trackResult, int sceenWidth, int screenHeight) {
		// Switches to this filter's own program, since the base filter's draw leaves its program
		// bound.
		GLES20.glUseProgram(programId);
		result_68_t[] resultArr = trackResult.getFaceTrackArrs();
		for (result_68_t result_68_t : resultArr) {
			PointF[] points = result_68_t.getPointsArray();
			drawPoints(points, sceenWidth, screenHeight);
		}
	}

	private void setAttribEnabled(boolean enable) {
		if (enable) {
			GLES20.glEnableVertexAttribArray(this.positionAttrLocation);
		} else {
			GLES20.glDisableVertexAttribArray(this.positionAttrLocation);
		}
	}

	private void drawPoints(PointF[] points, int iSessW, int iSessH) {
		for (PointF pF : points) {
			// Landmark points are in input pixels; the converted point is used directly as
			// gl_Position.
			drawPoint(Graphics.translatScreenPoint(pF, iSessW, iSessH));
		}
	}

	private FloatBuffer createVertexBuffer(PointF p) {
		float[] vetcties = new float[]{p.x, p.y};
		// A direct buffer in native byte order is needed for client-side vertex data handed to GL;
		// a new one is allocated for every point.
		FloatBuffer buffer = ByteBuffer.allocateDirect(vetcties.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(vetcties);
		return buffer;
	}

	private void initProgram() {
		String vertexShader = "attribute vec4 a_Position;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = a_Position;\n"
				+ "    gl_PointSize = 5.0;\n"
				+ "}";
		String fragShader = "precision mediump float;\n"
				+ "\n"
				+ "uniform vec4 u_Color;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_FragColor = u_Color;\n"
				+ "}";
		programId = OpenGlUtils.loadProgram(vertexShader, fragShader);
		colorUniformLocation = GLES20.glGetUniformLocation(programId, "u_Color");
		positionAttrLocation = GLES20.glGetAttribLocation(programId, "a_Position");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteProgram(programId);
	}

	@Override
	public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		int output = super.onDrawFrame(textureId, cubeBuffer, textureBuffer);
		drawTrackResult(trackResult,this.mIntputWidth,this.mIntputHeight);
		return output;
	}

	@Override
	protected void onInit() {
		// The program and its locations are set up before the base class initialises.
		initProgram();
		super.onInit();
	}
}
