package com.elrolix.secret.applock.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.popwindow.UnlockKeyListenerLayout;
import com.elrolix.secret.applock.rule.LockRule;
import com.elrolix.secret.applock.rule.RuleManager;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.unlock.PasswordHelper;
import com.elrolix.secret.unlock.UnlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Two apps installed, one locked: an accessibility event for the locked app brings up the unlock
 * window, a wrong PIN keeps it, the right one dismisses it; within the delay the app is not
 * covered again, and the other app never is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLockDetectionTest {

    private Context ctx;
    private LockAccessibilityService accessibility;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestApps.startApp();
        TestApps.install(ctx, TestApps.CHAT, "Chat");
        TestApps.install(ctx, TestApps.NOTES, "Notes");
        ShadowSettings.setCanDrawOverlays(true);
        PasswordHelper.savePassword(ctx, IntentConstants.PASSWORD_TYPE_PIN, "1357");
        PasswordHelper.setLockType(ctx, IntentConstants.PASSWORD_TYPE_PIN);
        // 3 s grace time, stored as the settings screen does (the rules read the wall clock)
        Preferences.putInt(IntentConstants.KEY_DELAY_TIME, 3);

        AppLockDao.getAppList(ctx);
        AppLockDao.setAppLocked(ctx, TestApps.CHAT, true);
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppLockDao.getAllCustomActivities(ctx).isEmpty();
            }
        });

        AppLockLocalService local = Robolectric.buildService(AppLockLocalService.class).create().get();
        shadowOf((Application) ctx).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, AppLockLocalService.class), local.onBind(null));
        Robolectric.buildService(AppLockRemoteService.class).create().startCommand(0, 1);
        accessibility = Robolectric.buildService(LockAccessibilityService.class).create().get();
        // The lock window is removed if it is not attached within 1 s of real time; loading the
        // unlock views' classes once keeps Robolectric's first-use cost out of that second.
        Robolectric.buildActivity(UnlockActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".Main");
        accessibility.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets a window attach
    }

    private UnlockKeyListenerLayout lockWindow() {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof UnlockKeyListenerLayout && view.isAttachedToWindow()) {
                return (UnlockKeyListenerLayout) view;
            }
        }
        return null;
    }

    private void type(View window, String digits, boolean apply) {
        TestApps.typePin(window, digits, apply);
    }

    private void passTime(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void lockedAppIsCoveredUntilTheRightCodeAndNotAgainWithinTheDelay() throws Exception {
        open(TestApps.NOTES);
        assertNull("the unlocked app is never covered", lockWindow());

        open(TestApps.CHAT);
        UnlockKeyListenerLayout window = lockWindow();
        assertNotNull("the locked app brings up the unlock window", window);

        type(window, "2468", true);
        assertNotNull("a wrong code keeps the window", lockWindow());
        passTime(3); // the error shake clears the input

        type(window, "1357", false); // the PIN unlocks as soon as it matches
        assertNull("the right code dismisses the window", lockWindow());
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LockRule rule = RuleManager.getInstance(ctx).findRule(
                        new UsageStatusInfo(TestApps.CHAT, TestApps.CHAT + ".Main"));
                return rule.getTarget().lastUnlockTime > 0;
            }
        });

        Thread.sleep(1600); // past the window's 1.5 s repeat guard, within the 3 s delay
        open(TestApps.NOTES);
        open(TestApps.CHAT);
        assertNull("within the delay the app is not asked again", lockWindow());

        Thread.sleep(1600);
        open(TestApps.NOTES);
        assertNull(lockWindow());
        open(TestApps.CHAT);
        assertNotNull("after the delay the app is locked again", lockWindow());
    }
}
