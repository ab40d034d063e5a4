/*
 * Action that opens DebugModeActivity from the given context. Its title is empty, and its code is
 * the same string DebugCodeResolver matches for debug mode.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.main.DebugModeActivity;

class DebugModeCode implements SecretCodeAction {
    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, DebugModeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getCode() {
        return "*#2846153#*";
    }
}
