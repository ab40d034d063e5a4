/*
 * Intent extra keys shared by the transition launchers and the launched screens.
 */
package com.elrolix.secret.common.transition;

class TransitionKeys {
    public static final String KEY_RETURN_INDEX = "key_return_index";
    public static final String KEY_MESSENGER = "key_messenger";
}
