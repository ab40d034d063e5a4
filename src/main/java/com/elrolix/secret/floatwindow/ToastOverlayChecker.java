package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Before API 19 there is no overlay app op to ask, and a toast-type window needs no permission.
 */
class ToastOverlayChecker extends BaseOverlayChecker {

    @Override
    public boolean canDraw(Context context) {
        return true;
    }

    @Override
    public boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    @Override
    public Intent createIntent(Context context) {
        return null;
    }
}
