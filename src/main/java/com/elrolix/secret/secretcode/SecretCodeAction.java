/*
 * One outcome of an entered secret code: execute runs it, and getTitle and getCode supply text for
 * it.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;

public interface SecretCodeAction {
    public String getTitle();
    public void execute(Context context);

    public String getCode();
}
