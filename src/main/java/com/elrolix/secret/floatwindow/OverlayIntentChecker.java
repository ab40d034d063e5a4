/*
 * Targets the standard overlay permission screen on Marshmallow and later. It stands aside
 * whenever SettingsOverlayChecker reports itself available.
 */
package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.elrolix.secret.base.log.Logger;

import java.lang.reflect.Field;

class OverlayIntentChecker extends BaseOverlayChecker {

    @Override
    public Intent createIntent(Context context) {
        Intent intent = null;
        try {
            // The action name is read by reflection. A failed lookup is logged and returns null,
            // which FloatWindowManager skips in favour of the next checker.
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            intent  = new Intent(field.get(null).toString());
            // The package: URI scopes the screen to this app.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
        return intent;
    }

    @Override
    public boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !new SettingsOverlayChecker().isAvailable(context);
    }

}
