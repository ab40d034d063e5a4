/*
 * Holds the Context that subclasses use for dialogs, strings and data calls.
 */
package com.elrolix.secret.vault.action;

import android.content.Context;

public class BaseVaultAction {
    protected Context context;

    public BaseVaultAction(Context context) {
        this.context = context;
    }

}
