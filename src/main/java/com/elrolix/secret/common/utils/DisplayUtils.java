package com.elrolix.secret.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * System bar sizes and window modes (transparent status bar, hidden system UI, immersive).
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return getDimensionByName(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimensionByName(context, "navigation_bar_height");
    }

    private static int getDimensionByName(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Makes the status bar transparent and lets the content run under it.
     */
    public static void adjustStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void adjustForStatusBar(Activity activity) {
        adjustStatusBar(activity);
    }

    /**
     * The dialer's window: transparent status bar over the content.
     */
    public static void applyScreenSettings(Activity activity) {
        adjustStatusBar(activity);
    }

    /**
     * Hides the status and navigation bars; the layout stays where it is.
     */
    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public static void hideSystemUI(Activity activity) {
        hideSystemUi(activity);
    }

    /**
     * Shows the system bars again, still drawn over the content.
     */
    public static void showSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void showSystemUI(Activity activity) {
        showSystemUi(activity);
    }

    /**
     * Full screen: both bars hidden until the user swipes them in, then they hide again.
     */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
