/*
 * Plays a sticker's looping sound with SoundPool and keeps it paused while suspended or while the
 * activity is in the background. prepare reloads only when the path changes, building a new pool
 * each time; play starts in the load-complete callback, and resume, pause and setMute act on the
 * stream that callback started. The loaded and playing flags keep resume and pause from acting
 * twice.
 */
package com.draviria.sticker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import com.draviria.tracker.face.ActivityChangeCallback;
import com.draviria.sticker.StickerMgr.SoundController;

public class StickerSoundController implements SoundController,ActivityChangeCallback {

	private SoundPool soundPool;
	private int streamId;
	private int sampleId;
	private boolean muted = false;
	private String soundPath;
	private String tag = StickerSoundController.class.getName();
	private boolean suspended = false;
	private boolean loaded = false;
	private boolean playing = false;
	private boolean inBackground = false;

	/**
	 * Does nothing before the sound has loaded, while suspended, or in the background; after a
	 * pause the stream goes on from where it stopped.
	 */
	public void resume() {
		if (soundPool == null || suspended || inBackground)
			return;
		if (loaded && loaded && !playing) {
			soundPool.resume(streamId);
			playing = true;
		}
	}

	
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
		if (suspended) {
			pause();
		} else {
			resume();
		}
	}

	@Override
	public boolean prepare(String soundPath) {
		// Same path as now: no reload, only a resume.
		if (this.soundPath != null && this.soundPath.equals(soundPath)) {
			resume();
		} else {
			stop();
			this.soundPath = soundPath;
			// A null path leaves the old sound stopped and returns false.
			if (this.soundPath == null) {
				return false;
			}
			// On load, the sound loops forever (-1) at full volume. A load that completes while
			// suspended or in background is paused at once and goes on at the next resume().
			if (soundPool != null) {
				soundPool.release();
			}
			// Up to three streams on the music stream type.
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			sampleId = soundPool.load(this.soundPath, 1);
			soundPool
					.setOnLoadCompleteListener(new OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool,
								int sampleId, int status) {
							// Only the most recent load starts playing.
							if (StickerSoundController.this.sampleId == sampleId) {
								float volume = muted ? 0 : 1;
								streamId = soundPool.play(sampleId, volume, volume, 0, -1, 1);
								loaded = true;
								playing = true;
								if (suspended || inBackground) {
									pause();
								}
							}
						}
					});
		}
		return true;
	}

	@Override
	public void stop() {
		if (soundPool == null)
			return;
		soundPool.stop(streamId);
		soundPool.unload(sampleId);
		playing = false;
		loaded = false;
		// the sound is unloaded, so the same path must be loaded again next time
		soundPath = null;
	}

	public void pause() {
		if (soundPath == null || soundPool == null) {
			return;
		}
		if (playing) {
			soundPool.pause(streamId);
			playing = false;
		}
	}

	@Override
	public void onCreate(Context context) {
		
	}

	@Override
	public void onDestory(Context context) {
		// Marks the background first so nothing resumes, then stops, unloads and frees the pool;
		// the next prepare builds a new one.
		inBackground = true;
		pause();
		if (soundPool != null) {
			stop();
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	public void onPause(Context context) {
		inBackground = true;
		pause();
	}

	@Override
	public void onResume(Context context) {
		// Only clears the flag; the sound goes on at the next resume or play call.
		inBackground = false;
	}


	/**
	 * A face came into view: the loaded sound goes on.
	 */
	public void play() {
		resume();
	}

	public void setMute(boolean mute) {
		muted = mute;
		// Volume is either 0 or 1; before the sound loads, the flag is applied when the load
		// callback starts play.
		if (soundPool != null && loaded) {
			float volume = mute ? 0 : 1;
			soundPool.setVolume(streamId, volume, volume);
		}
	}
}
