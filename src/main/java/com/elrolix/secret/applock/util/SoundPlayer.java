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

    static {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
    }


    private SoundPlayer() {
    }

    public static void playLockSound(Context context) {
            // Each call loads the sound again and gets a new sample id.
            final int soundId = soundPool.load(context, R.raw.lock, 1);
            // The listener is replaced on every call. It plays the id captured here at 40% volume,
            // once, at normal rate.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    soundPool.play(soundId, 0.4f, 0.4f, 0, 0, 1.0f);
                }
            });
    }
}
