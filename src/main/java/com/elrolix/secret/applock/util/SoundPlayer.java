package com.elrolix.secret.applock.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.elrolix.secret.calculator.R;

/**
 * Plays the lock sound from one shared pool allowing a single stream at a time.
 */
public final class SoundPlayer {

    private static SoundPool soundPool;
    private static int soundId;
    private static boolean soundLoaded;

    static {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
    }


    private SoundPlayer() {
    }

    public static void playLockSound(Context context) {
            if (soundLoaded) {
                soundPool.play(soundId, 0.4f, 0.4f, 0, 0, 1.0f);
                return;
            }
            if (soundId != 0) {
                return;
            }
            // The sound is loaded once and its sample id is kept for later calls.
            soundId = soundPool.load(context, R.raw.lock, 1);
            // The listener plays the loaded id at 40% volume,
            // once, at normal rate.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    if (i1 != 0) {
                        soundId = 0;
                        return;
                    }
                    soundLoaded = true;
                    soundPool.play(soundId, 0.4f, 0.4f, 0, 0, 1.0f);
                }
            });
    }
}
