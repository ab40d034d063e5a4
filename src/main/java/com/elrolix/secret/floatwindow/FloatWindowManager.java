/*
 * Decides whether the app may show a floating overlay window and opens the matching permission
 * screen. It consults a fixed, ordered list of OverlayChecker strategies, and a checker takes part
 * only when isAvailable is true. The first available checker that can draw grants permission. The
 * first available checker that returns a non-null intent supplies the settings screen, so list
 * order is the priority order.
 */
package com.elrolix.secret.floatwindow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理浮窗悬浮权限
 */
public class FloatWindowManager {

    protected static final String FLOAT_WINDOW_TAG = "float_window";

    private static List<OverlayChecker> checkers = new ArrayList<>();
    static {
        checkers.add(new OverlayIntentChecker());
        checkers.add(new VendorOverlayChecker());
        checkers.add(new ToastOverlayChecker());
        checkers.add(new SettingsOverlayChecker());
        checkers.add(new RomOverlayChecker());
        checkers.add(new SystemOverlayChecker());
        checkers.add(new FallbackOverlayChecker());
    }

    private FloatWindowManager() {
    }

    /**
     * 是否悬浮权限已经申请
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean canShowFloatWindow(Context context) {
        return canShowFloatWindow(context, true);
    }

    /**
     * In strict mode, a device with no resolvable settings screen is treated as allowed. Trace: if
     * no checker can draw and findSettingsIntent is null, the result is true in strict mode and
     * false otherwise. If a resolvable settings intent exists, the result is false either way.
     */
    public static boolean canShowFloatWindow(Context context, boolean strictMode) {
        for (OverlayChecker checker : checkers) {
            if (checker.isAvailable(context) && checker.canDraw(context)) {
                return true;
            }
        }
        return strictMode && !hasFloatWindowSettings(context);
    }

    /**
     * 打开悬浮权限设置界面
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean openFloatWindowSettings(Context context) {
        Intent intent = findSettingsIntent(context);
        if (intent != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Logger.debug("can't find float activity", e);
            } catch (Error e) {
                Logger.debug("can't find float activity", e);
            }
        }
        return false;
    }

    public static boolean hasFloatWindowSettings(Context context) {
        Intent intent = findSettingsIntent(context);
        if (intent == null) {
            return false;
        }
        // The screen counts as present only when some activity can handle the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * An available checker that returns a null intent is passed over, so a later checker can still
     * supply one. The result is null when none does.
     */
    private static Intent findSettingsIntent(Context context) {
        Intent intent = null;
        for (OverlayChecker checker : checkers) {
            if (!checker.isAvailable(context)) {
                continue;
            }
            intent = checker.createIntent(context);
            if (intent != null) {
                break;
            }
        }
        return intent;
    }

}
