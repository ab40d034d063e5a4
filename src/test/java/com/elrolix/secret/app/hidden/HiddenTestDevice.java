package com.elrolix.secret.app.hidden;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.elrolix.secret.app.hidden.data.HiddenAppStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric device for the hidden-app tests: the app started as usual (its Application and
 * provider from the manifest) and two small apps installed on the phone.
 */
public final class HiddenTestDevice {
    public static final String NOTES = "com.example.notes";
    public static final String CHAT = "com.example.chat";

    private HiddenTestDevice() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, NOTES, "Notes");
        installApp(app, CHAT, "Chat");
        // a device creates the manifest's providers at start, Robolectric on first use: Picasso needs its own
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        HiddenAppStore.refreshCache(app);
        return app;
    }

    public static void installApp(Context context, String packageName, String label) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.versionName = "1.0";
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Clones the given phone apps into the container the way AppSelectActivity does and waits
     * until the store and its cache hold them.
     */
    public static void cloneApps(final Context context, final String... packages) throws Exception {
        com.elrolix.secret.app.hidden.virtual2.VirtualApps.installAll(context, java.util.Arrays.asList(packages), null);
        if (!waitFor(() -> {
            for (String p : packages) {
                if (HiddenAppStore.findApp(p) == null) {
                    return false;
                }
            }
            return true;
        })) {
            throw new AssertionError("apps not cloned");
        }
    }

    /**
     * Runs the main looper until the condition holds (the app works on background threads).
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
