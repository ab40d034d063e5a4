package com.elrolix.secret.common.utils;

import android.util.Base64;

/**
 * Reversible text form of bytes: URL-safe Base64 without padding or line breaks, so the result
 * can be used in object keys and file names.
 */
public class CodecUtils {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private CodecUtils() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    /**
     * Throws IllegalArgumentException when the text is not in this form.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, FLAGS);
    }
}
