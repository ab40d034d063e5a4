/*
 * The shared base for overlay-permission checkers. It answers canDraw by Android version and
 * offers an intent lookup helper, leaving isAvailable and createIntent to subclasses. On
 * Marshmallow and later it asks Settings.canDrawOverlays. On KitKat through Lollipop it calls
 * AppOpsManager.checkOp by reflection. Older versions report false.
 */
package com.elrolix.secret.floatwindow;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.StringUtils;

import java.lang.reflect.Method;
import java.util.List;

abstract class BaseOverlayChecker implements OverlayChecker {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    @Override
    public boolean canDraw(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(context, OP_SYSTEM_ALERT_WINDOW);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkAppOp(Context context, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = manager.getClass().getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid, so the op is checked for this app. Only MODE_ALLOWED counts as granted.
            return ((Integer) method.invoke(manager, code, Binder.getCallingUid(), context.getPackageName())).intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
            return false;
        }
    }

    protected String resolveString(String string) {
        return resolveString(string, null);
    }

    protected String resolveString(String string, String defaultValue) {
        return StringUtils.normalize(string);
    }

    /**
     * True when at least one activity can take the intent; a null intent gives false.
     * MATCH_DEFAULT_ONLY limits matches to activities that accept the default category, which
     * startActivity needs for an implicit intent.
     */
    protected boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

}
