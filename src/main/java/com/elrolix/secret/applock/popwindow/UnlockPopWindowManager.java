/*
 * Singleton that shows a full-screen unlock overlay over a locked app and removes it.
 * showLockWindow rejects a request while a window is pending or attached, or when it repeats the
 * same package and activity within 1500 ms; it then inflates the layout, wires Back and Home to go
 * home and remove it, and on the main thread adds the window and binds the UnlockView.
 * waitForAttach arms a latch that the attach callback releases, and a background task removes the
 * window and logs an analytics event if it is not attached within 1 s. A correct password removes
 * the window and sends an unlock broadcast limited to this app, carrying the package and activity
 * names.
 */
package com.elrolix.secret.applock.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.applock.R;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.DeviceUtil;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.floatwindow.FloatWindowManager;
import com.elrolix.secret.unlock.PasswordListener;
import com.elrolix.secret.unlock.view.UnlockView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 解锁弹窗管理类
 */
public class UnlockPopWindowManager {

    private static volatile UnlockPopWindowManager instance;

    private Context appContext;
    private WindowManager windowManager;
    private UnlockKeyListenerLayout unlockLayout;
    /**
     * Set by the attach callback and cleared in removeLockWindow.
     */
    private boolean isAttached = false;
    /**
     * True from the start of a show until the window is removed, so a request that arrives before
     * attach does not replace the pending layout.
     */
    private boolean isShowing = false;
    /**
     * Target key and time of the last accepted request, used by the 1500 ms repeat guard.
     */
    private String lastTarget = null;
    private long lastLockTime = 0;

    private UnlockPopWindowManager(Context context) {
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(
                Context.WINDOW_SERVICE);
    }

    public static UnlockPopWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UnlockPopWindowManager.class) {
                if (instance == null) {
                    instance = new UnlockPopWindowManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 显示弹窗
     *
     * @param packageName  包名
     * @param activityName 界面名
     */
    public void showLockWindow(final String packageName, final String activityName) {
        if (isAttached || isShowing) {
            return;
        }
        // The key is package and activity joined: the same pair 1.4 s after the last one is
        // dropped, while after 1.6 s it is shown. lastTarget starts null, so the first request
        // always passes.
        if ((packageName + activityName).equals(lastTarget) && (System.currentTimeMillis()
                - lastLockTime) < 1500) {
            Logger.warn2("The last lock time interval is too short");
            return;
        }
        // Recorded before the window is added, so a failed show still counts for the repeat guard.
        lastTarget = packageName + activityName;
        lastLockTime = System.currentTimeMillis();
        // Set before the main-thread task is posted, so requests arriving before the window
        // attaches are dropped.
        isShowing = true;

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;

        // Unlike the floating button, no FLAG_NOT_FOCUSABLE is set, so this window can take key
        // focus and Back reaches UnlockKeyListenerLayout.dispatchKeyEvent.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Same three-step type choice as in FloatWindowManager.show.
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

        if (!FloatWindowManager.canShowFloatWindow(appContext, false) &&
                !FloatWindowManager.hasFloatWindowSettings(appContext)) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // The layout's root must be an UnlockKeyListenerLayout, or this cast throws.
        unlockLayout = (UnlockKeyListenerLayout) LayoutInflater.from(appContext.getApplicationContext())
                .inflate(R.layout.alk_unlock_window, null);
        unlockLayout.setUnlockKeyListener(new UnlockKeyListenerLayout.UnlockKeyListener() {
            @Override
            public void onBackKey() {
                // Back and Home take the same path: go to the home screen, then remove the window.
                hideAndGoHome();
                Logger.debug("receive back key");
            }

            @Override
            public void onHomeKey() {
                hideAndGoHome();
                Logger.debug("receive home key");
            }
        });

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The attach listener is set before addView, so the callback cannot be missed.
                waitForAttach();

                try {
                    windowManager.addView(unlockLayout, params);
                    // If addView throws, onAttached never runs, the watchdog times out after 1 s,
                    // and removeLockWindow resets both flags.
                    bindUnlockView(packageName, activityName);
                } catch (Exception e) {
                    Logger.error2("show unlock PopWindow error", e);
                }
            }
        });
    }

    private void bindUnlockView(final String packageName, final String activityName) {
        unlockLayout.findViewById(R.id.unlockViewStub).setVisibility(View.VISIBLE);
        UnlockView unlockView = (UnlockView) unlockLayout.findViewById(R.id.unlockView);
        unlockView.setTargetPackageName(packageName);

        // Only a correct password does anything; failed attempts and partial input are ignored
        // here.
        unlockView.setPasswordListener(new PasswordListener() {
            @Override
            public void onAttemptFailed() {
            }

            @Override
            public void onPasswordChanged(String password) {
            }

            @Override
            public void onPasswordEntered(String lastTypedPwd) {
                // The window is removed before the unlock broadcast is sent.
                removeLockWindow();

                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.unlock");
                // setPackage limits the broadcast to receivers in this app.
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("packageName", packageName);
                intent.putExtra("activityName", activityName);
                appContext.sendBroadcast(intent);
            }
        });
        // The unlock view sets its background through root_view of this overlay.
        unlockView.setUnlockDecorView(new UnlockView.DecorCallback() {
            @Override
            public void setBackgroundDrawable(Drawable bg) {
                unlockLayout.findViewById(R.id.root_view).setBackground(bg);
            }

            @Override
            public void setBackgroundColorRes(int resid) {
                unlockLayout.findViewById(R.id.root_view).setBackgroundResource(resid);
            }
        });
    }

    private void waitForAttach() {
        // A count of one, released by onAttached.
        final CountDownLatch latch = new CountDownLatch(1);
        unlockLayout.setOnAttachedListener(new UnlockKeyListenerLayout.OnAttachedListener() {
            @Override
            public void onAttached() {
                // Set on the main thread inside onAttachedToWindow, before the waiting thread is
                // released.
                isAttached = true;
                latch.countDown();
            }
        });
        // The wait runs on a background executor because the attach it waits for happens on the
        // main thread, which is the thread running this method.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // await returns false on timeout; removal is posted back to the main thread,
                    // where the window was added.
                    if (!latch.await(1000, TimeUnit.MILLISECONDS)) {
                        AppHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                removeLockWindow();
                            }
                        });
                        Map<String, String> params = new HashMap<>();
                        // The event records brand, model and DeviceUtil's device detail.
                        params.put("device_info", Build.BRAND + "-" + Build.MODEL + "-" + DeviceUtil.getDeviceDetail());
                        EventLogger.logEvent(appContext.getString(
                                R.string.flurry_error_AppLock_101_cant_show_pop_window), params);
                        Logger.error2("cant show PopWindow");
                    } else {
                        Logger.debug("Show pop window success");
                    }
                } catch (InterruptedException e) {
                }
            }
        });
    }

    private void hideAndGoHome() {
        // The home screen is launched first and the window is removed 200 ms later.
        goToHomeScreen();
        AppHelper.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                removeLockWindow();
            }
        }, 200);
    }

    private void removeLockWindow() {
        try {
            // Throwable is caught so that both flags are reset even if removal fails, which lets
            // the next show go ahead.
            windowManager.removeViewImmediate(unlockLayout);
        } catch (Throwable e) {
            Logger.error2("dismiss unlock pop window error", e);
        }
        isAttached = false;
        isShowing = false;
    }

    private void goToHomeScreen() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(i);
    }
}
