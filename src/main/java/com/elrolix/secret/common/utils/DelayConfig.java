package com.elrolix.secret.common.utils;

import com.elrolix.secret.base.preference.Preferences;

/**
 * The app lock's grace time after an unlock, chosen in the settings (-1: until the screen goes off).
 */
public class DelayConfig {

    private DelayConfig() {
    }

    public static int getDelayTime() {
        return Preferences.getInt(IntentConstants.KEY_DELAY_TIME, 0);
    }
}
