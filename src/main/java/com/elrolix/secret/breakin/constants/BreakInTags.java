/*
 * Holds one public constant, TAG, with the text "BreakIn".
 */
package com.elrolix.secret.breakin.constants;

public class BreakInTags {
    public static final String TAG = "BreakIn";
}
