package com.elrolix.secret.base.util;

/**
 * String helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Drops trailing zeros of a decimal number: "12.50" gives "12.5", "3.0" gives "3".
     */
    public static String formatNumber(String value) {
        return DecimalUtils.trimTrailingZeros(value);
    }

    /**
     * Null becomes "", anything else is trimmed.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }
}
