/*
 * Static getters and setters over Preferences for the sync settings: switches for uploading
 * photos, videos and documents off Wi-Fi, the backup switch, and the maximum upload size. Each
 * boolean defaults to false when unset.
 */
package com.elrolix.secret.sync;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;

public class SyncSettings {

    /**
     * The stored value is in bytes; getMaxFileSize gives the MB view.
     */
    public static final String KEY_MAX_FILE_SIZE = "key_max_file_size";

    private static final String KEY_MOBILE_PHOTO = "key_mobile_photo";
    private static final String KEY_MOBILE_VIDEO = "key_mobile_video";
    private static final String KEY_MOBILE_DOCUMENT = "key_mobile_document";

    public static void setSyncPhotoOnMobile(boolean enable) {
        Preferences.putBoolean(KEY_MOBILE_PHOTO, enable);
    }

    public static boolean isSyncPhotoOnMobile() {
        return Preferences.getBoolean(KEY_MOBILE_PHOTO, false);
    }

    public static void setSyncVideoOnMobile(boolean enable) {
        Preferences.putBoolean(KEY_MOBILE_VIDEO, enable);
    }

    public static boolean isSyncVideoOnMobile() {
        return Preferences.getBoolean(KEY_MOBILE_VIDEO, false);
    }

    public static void setSyncDocumentOnMobile(boolean enable) {
        Preferences.putBoolean(KEY_MOBILE_DOCUMENT, enable);
    }

    public static boolean isSyncDocumentOnMobile() {
        return Preferences.getBoolean(KEY_MOBILE_DOCUMENT, false);
    }

    /**
     * Reads the same preference key as SyncService's own check, resolving the key string through
     * the context from ServiceRegistry.
     */
    public static boolean isBackupEnabled() {
        return Preferences.getBoolean(ServiceRegistry.getContext().getString(R.string.nt_key_backup), false);
    }

    /**
     * Expects bytes. A positive size under 1048576, such as 500000, reads back as 0 MB rather than
     * the default 100.
     */
    public static void setMaxFileSize(long size) {
        Preferences.putLong(KEY_MAX_FILE_SIZE, size);
    }

    /**
     * Bytes become whole MB; unset (0) gives 100. 50 MB gives 50, and 314572800 bytes gives
     * 300.
     */
    public static int getMaxFileSize() {
        // in MB.
        return Preferences.getLong(KEY_MAX_FILE_SIZE, 0L) > 0 ? (int) (Preferences.getLong(KEY_MAX_FILE_SIZE, 0L) / 1024 / 1024) : 100;
    }
}
