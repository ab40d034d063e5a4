/*
 * Manages the active sticker set: switchSticker hands the reading of a sticker folder's
 * config.json to a single-thread executor, while a looping loader thread started in onResume keeps
 * calling loadBitmaps on whatever set is current. The set is swapped under currentStickerSetLock,
 * so the render-side getters see either the old or the new set as a whole. The loader parks on
 * stopWait while no sticker is chosen and ends when onPause sets killed.
 */
package com.draviria.sticker;

import android.content.Context;
import android.util.Log;

import com.draviria.tracker.bean.Sticker;
import com.elrolix.secret.base.util.FileUtils;
import com.draviria.tracker.bean.StickerSet;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.IStickerMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickerMgr implements IStickerMgr {
	private static final String TAG = StickerMgr.class.getName();
	private volatile boolean killed = false;
	/**
	 * True while no sticker is chosen; the loader waits on stopWait while this is set.
	 */
	private boolean stoped = true;
	private Object stopWait = new Object();
	private StickerSet currentStickerSet;
	private final Object currentStickerSetLock = new Object();
	private String lastFaceDir = null;
	private StickerConfig currentSticker = StickerConfig.NO_STICKER;
	private ExecutorService switchFaceExecutor = Executors
			.newSingleThreadExecutor();
	private volatile Thread loadStickerThread;
	private SoundController soundController = new NoOpSoundController();

	/**
	 * Runs on switchFaceExecutor; if the folder has no config.json it only logs, and the current
	 * set stays as it was.
	 */
	public void doSwitchFace(String faceDir) {
		String baseDir = Config.getStickerPath() + File.separator + faceDir;
		String jsonPath = baseDir + File.separator + "config.json";
		File jsonFile = new File(jsonPath);
		if (!jsonFile.exists()) {
			Log.i(TAG, "config.json is not exist,path:" + jsonPath);
		} else {
			String json = FileUtils.readFile(
					jsonFile);
			Log.i(TAG, "config.json is " + json);
			StickerSet stickerSet = StickerSet.fromJson(json);
			// A set that names no sound passes null to prepare, which turns off the sound.
			String soundPath = null;
			if (stickerSet.getSoundName() != null) {
				soundPath = baseDir + File.separator + stickerSet.getSoundName();
			} 
			
			soundController.prepare(soundPath);
			
			// The set is initialised before it is published under the lock, so readers never get a
			// set that is only partly set up.
			stickerSet.init(baseDir);
			synchronized (currentStickerSetLock) {
				currentStickerSet = stickerSet;
				lastFaceDir = faceDir;
			}
			Log.i(TAG, "load bitmap config success");
		}
	}

	@Override
	public List<Sticker> getCurrentStickers() {
		// Copies the item references into a new list under the lock, so callers can iterate it
		// while another set is being swapped in.
		List<Sticker> currentStickers = new ArrayList<Sticker>();
		synchronized (currentStickerSetLock) {
			if (currentStickerSet != null) {
				currentStickers.addAll(currentStickerSet.getItemList());
			}
		}
		return currentStickers;
	}

	@Override
	public List<Sticker> loadCurrentStickersTexture() {
		List<Sticker> stickers;
		synchronized (currentStickerSetLock) {
			// Returns null when no set has been loaded, whereas getCurrentStickers returns an
			// empty list in that case.
			if (currentStickerSet == null)
				return null;
			stickers = currentStickerSet.getItemList();
		}
		// Textures load outside the lock, on the set's own item list.
		for (Sticker sticker : stickers) {
			sticker.loadTexture();
		}
		return stickers;
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestory(Context context) {

	}

	@Override
	public void onPause(Context context) {
		this.killed = true;
		// a loader parked while stopped wakes up and ends
		synchronized (stopWait) {
			stopWait.notifyAll();
		}
	}

	@Override
	public void onResume(Context context) {
		// Every resume starts another loader thread; it stops once killed is set or a newer
		// loader replaces it.
		loadStickerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!killed && loadStickerThread == Thread.currentThread()) {
					try {
						synchronized (stopWait) {
							while (stoped && !killed
									&& loadStickerThread == Thread.currentThread()) {
								stopWait.wait();
							}
						}
						StickerSet stickerSetTemp = null;
						synchronized (currentStickerSetLock) {
							stickerSetTemp = currentStickerSet;
						}
						// Pads each pass to at least 100 ms: a load that takes 30 ms is followed
						// by a 70 ms sleep, and one of 100 ms or more by none.
						long startTime = System.currentTimeMillis();
						if (stickerSetTemp != null)
							stickerSetTemp.loadBitmaps();

						long costTime = System.currentTimeMillis() - startTime;
						if (costTime < 100) {
							Thread.sleep(100 - costTime);
						}
					} catch (Exception e) {
						// Any exception, an interrupted sleep or wait included, is logged and the
						// loop goes on.
						Log.e(TAG, e.toString());
					}
				}
			}
		}, "sticker_load_thread");
		// Cleared before start, so the new loader's loop condition holds from its first check.
		killed = false;
		loadStickerThread.start();
	}

	@Override
	public void setSoundController(SoundController soundController) {
		this.soundController = soundController;
	}
	
	@Override
	public void switchSticker(StickerConfig dir) {
		final String tmp = dir.getDir();
		currentSticker = dir;
		// NO_STICKER stops the sound and parks the loader, but the current set is kept.
		if (currentSticker == StickerConfig.NO_STICKER) {
			soundController.stop();
			stoped = true;
			return;
		}
		stoped = false;

		// Wakes a parked loader before the new set is read on the executor, so the loader may
		// first run a pass on the previous set.
		synchronized (stopWait) {
			stopWait.notify();
		}
		switchFaceExecutor.execute(new Runnable() {

			@Override
			public void run() {
				doSwitchFace(tmp);
			}
		});
	}
	
	/**
	 * prepare is called each time a set loads, and stop when stickers are turned off.
	 */
	public static interface SoundController {
		/**
		 * @param soundPath  null for close sound
		 */
		public boolean prepare(String soundPath);
		
		public void stop();
		
	}
	
	/**
	 * Default controller until setSoundController is called: it accepts any path and plays
	 * nothing.
	 */
	class NoOpSoundController implements SoundController {
		@Override
		public boolean prepare(String soundPath) {
			return true;
		}

		@Override
		public void stop() {
		}
	}

}
