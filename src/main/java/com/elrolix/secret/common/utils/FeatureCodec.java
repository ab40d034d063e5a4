package com.elrolix.secret.common.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Text form of a face feature (raw bytes) for the database: Base64 without line breaks.
 */
public class FeatureCodec {

    private FeatureCodec() {
    }

    public static String encode(byte[] feature) {
        if (feature == null) {
            return "";
        }
        return Base64.encodeToString(feature, Base64.NO_WRAP);
    }

    /**
     * Empty or unreadable text gives an empty feature.
     */
    public static byte[] decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
