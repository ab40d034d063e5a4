/*
 * Process-wide singleton that adds and removes one DraggableFloatLayout as an overlay window. show
 * builds params that place it at the right border a third of the way down, picks a window type,
 * gives the same params to the view, and adds it. Tapping the view starts InternalLockService and
 * hides it. isShowing keeps show from adding the view twice, and hide removes the view if it is
 * attached and stops its snap updates. The view is created once and reused across show and hide.
 */
package com.elrolix.secret.applock.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elrolix.secret.applock.customlock.InternalLockService;
import com.elrolix.secret.base.util.AppHelper;

/**
 * 浮层窗口
 */

public class FloatWindowManager {

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile FloatWindowManager instance;

    private WindowManager windowManager;
    private DraggableFloatLayout floatView;
    /**
     * Only the application context is kept, since the singleton lives as long as the process.
     */
    private Context appContext;
    private boolean isShowing = false;

    private FloatWindowManager(Context context) {
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Double-checked locking; the context matters only on the first call.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager(context);
                }
            }
        }

        return instance;
    }

    public void show() {
        // Further show calls while shown do nothing.
        if (isShowing) {
            return;
        }

        isShowing = true;
        int screenWidth = AppHelper.getScreenWidth(appContext);
        int screenHeight = AppHelper.getScreenHeight(appContext);

        // 设置layoutParam
        final WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // x equal to the screen width puts the view's left edge at the right border.
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight / 3;
        // The type is set in three steps, each later one overriding: priority phone by default,
        // toast when there is neither overlay permission nor an overlay settings page, and
        // application overlay from Android 8, the overlay type apps may use there.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

        // 没有悬浮窗权限时设置为TYPE_TOAST
        if (!com.elrolix.secret.floatwindow.FloatWindowManager.canShowFloatWindow(appContext, false) &&
                !com.elrolix.secret.floatwindow.FloatWindowManager.hasFloatWindowSettings(appContext)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Created on first show only, so the click listener is also set once.
        if (floatView == null) {
            floatView = new DraggableFloatLayout(appContext);
            floatView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchLockService();
                    hide();
                }
            });
        }
        // The same params object goes to the view and to addView, so drags and snaps move this
        // window.
        floatView.setLayoutParams(layoutParams);
        // Re-enables updates that the previous hide turned off.
        floatView.setKeepUpdating(true);

        windowManager.addView(floatView, layoutParams);
    }

    private void launchLockService() {
        // 启动自定义锁服务
        Intent intent = new Intent(appContext, InternalLockService.class);
        appContext.startService(intent);
    }

    public void hide() {
        // Cleared first so that show works again even when the view was not attached.
        isShowing = false;
        // removeViewImmediate throws for a view that is not in the window manager, so it runs only
        // when attached.
        if (floatView != null && floatView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(floatView);
        }
        if (floatView != null) {
            // Stops any snap animation before its next frame touches the removed view.
            floatView.setKeepUpdating(false);
        }
    }
}
