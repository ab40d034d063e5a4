/*
 * Shared fixture for the app-lock tests, which run with a plain Application, so startApp does the
 * start-up work they need: it initialises AppHelper, runs service registration's application phase
 * and creates a Launcher. install adds fake launchable packages to the shadow package manager,
 * typePin drives the PIN pad, and waitFor polls a condition while running the main looper.
 */
package com.elrolix.secret.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.init.ServiceRegisterInit;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

/**
 * Test fixture: installs launcher apps on the Robolectric device and waits for background work.
 */
public final class TestApps {

    public static final String CHAT = "com.example.chat";
    public static final String NOTES = "com.example.notes";

    private TestApps() {
    }

    /** Stands for the launcher screen: like it, marks the app started (INIT) for later screens. */
    public static class Launcher extends BaseActivity {
        @Override
        protected boolean isInitStateRequired() {
            return true;
        }
    }

    public static void startApp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        new ServiceRegisterInit(RuntimeEnvironment.getApplication()).execute(InitTask.RunPhase.application);
        // Only create() runs; the activity is never started or resumed.
        Robolectric.buildActivity(Launcher.class).create();
    }

    public static void install(Context context, String packageName, String label) {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        // The .Main activity with a MAIN/LAUNCHER filter lets launcher queries find the package,
        // as they would a real installed app.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Taps PIN digits (and the apply key) one frame apart, as ButterKnife's click listeners drop
     * a second click within the same frame.
     */
    public static void typePin(View root, String digits, boolean apply) {
        int[] ids = {R.id.digitTV0, R.id.digitTV1, R.id.digitTV2, R.id.digitTV3, R.id.digitTV4,
                R.id.digitTV5, R.id.digitTV6, R.id.digitTV7, R.id.digitTV8, R.id.digitTV9};
        // Idles first so work already posted to the main looper runs before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index, e.g. '7' gives 7; any other
            // character indexes outside ids and throws.
            root.findViewById(ids[c - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (apply) {
            root.findViewById(R.id.applyIV).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 200 rounds with 10 ms sleeps, roughly two seconds of waiting plus idle time;
            // an exception from the condition becomes an AssertionError.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only when no round saw the condition hold.
        Assert.fail("condition not met in time");
    }
}
