/*
 * A static settings holder. init fills it with the application context, a base directory under the
 * app's external files folder, and whether OpenGL ES 3.0 is available; the path getters build file
 * locations from that base. init must run first: getContext throws until then, and the base-path
 * getters concatenate a null base before it.
 */
package com.draviria.tracker.common;

import android.content.Context;
import android.util.Log;

import com.draviria.tracker.utils.GLES20Support;
import com.elrolix.secret.calculator.files.AppFileHelper;

import java.io.File;

public class Config {
	public static final String TAG = "FtTracker";
	public static final String UTF_8 = "UTF-8";
	public static boolean isDebug = false;// log输出控制
	public static boolean outPutTestBitmap = false;
	public static final int TRACK_PRIORITY_QUALITY = 2;
	public static final int TRACK_PRIORITY_PERFORMANCE = 1;

	public static int TRACK_MODE = TRACK_PRIORITY_QUALITY;//tracker 模式


	/**
	 * Throws, so the class is used only through its static members.
	 */
	private Config() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	public static String FILTER_TYPE_JSON = "filters.json";

	public static String STICKERS_JSON = "stickers.json";

	private static Context context;

	private static String BASE_PATH;//存放json配置的目录


	private static boolean supportGlesV3 = false;//是否支持gles3.0

	public static Context getContext() {
		if (context == null) {
			throw new NullPointerException("u should init first");
		}
		return context;
	}

	public static String getFilterConfigPath() {
		return BASE_PATH+FILTER_TYPE_JSON;
	}

	public static String getFilterPath() {
		return BASE_PATH+"filter"+File.separator;
	}

	public static String getStickerConfigPath() {
		return BASE_PATH + STICKERS_JSON;
	}

	public static String getStickerPath() {
		return AppFileHelper.getStickerDir();
	}

	/**
	 * Both CDN bases end with a separator so a file name can be appended directly.
	 */
	public static String getStickerUrl(){
		return "https://stickers.cdn.example"+File.separator;
	}


	public static String getTempPath() {
		return AppFileHelper.getStickerTempDir();
	}

	public static String getThumbUrl(){
		return "https://thumbs.cdn.example"+ File.separator;
	}

	public static void init(Context context) {
		// Keeps the application context rather than the passed one, so the stored reference is not
		// tied to one activity.
		Config.context = context.getApplicationContext();
		BASE_PATH = Config.context.getExternalFilesDir(null) + File.separator;

		Config.supportGlesV3 = GLES20Support.detectOpenGLES30(Config
				.getContext());

		Log.e("Tracker", "check android is support GlesV3:" + supportGlesV3);

	}
    //是否支持gles3.0
	public static boolean isSupportGlesV3() {
		return supportGlesV3;
	}

}
