/*
 * Recognises two fixed codes. One yields a DebugModeCode action and the other yields a
 * PinDebugAction that asks for a PIN first; any other code yields an empty list.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DebugCodeResolver implements SecretCodeResolver {

    private static final String DEBUG_MODE_CODE = "*#2846153#*";

    private static final String PRIVATE_CODE = "*#2846759#*";

    @Override
    public List<SecretCodeAction> resolve(Context context, String code) {
        List<SecretCodeAction> actions = new ArrayList<>();
        if (DEBUG_MODE_CODE.equals(code)) {
            actions.add(new DebugModeCode());
        } else if (PRIVATE_CODE.equals(code)) {
            actions.add(new PinDebugAction());
        }

        return actions;
    }
}
