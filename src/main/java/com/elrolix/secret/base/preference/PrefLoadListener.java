package com.elrolix.secret.base.preference;

/**
 * Receives the loaded value, which is null or empty when no store holds it.
 */
public interface PrefLoadListener {

    /**
     * called in ui thread
     */
    void onLoaded(String key, String value);
}
