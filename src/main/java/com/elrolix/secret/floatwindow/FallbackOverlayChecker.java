package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;

/**
 * Last in the list: always asks the platform check and offers no settings screen.
 */
class FallbackOverlayChecker extends BaseOverlayChecker {

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public Intent createIntent(Context context) {
        return null;
    }
}
