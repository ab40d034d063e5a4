/*
 * Removes trailing zeros after a decimal point in a numeric string, and removes the point too when
 * no digits remain after it.
 */
package com.elrolix.secret.base.util;

public class DecimalUtils {
    public static String trimTrailingZeros(String value) {
        // Example: "12.500" becomes "12.5", and "3.00" becomes "3." and then "3"; "100" has no
        // point and is left alone, as is ".50", whose point is at index 0.
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");
            value = value.replaceAll("[.]$", "");
        }

        return value;
    }
}
