/*
 * One overlay-permission strategy: whether it applies, whether drawing is allowed, and the intent
 * for its settings screen.
 */
package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;

interface OverlayChecker {

    boolean canDraw(Context context);

    boolean isAvailable(Context context);

    Intent createIntent(Context context);

}
