package com.elrolix.secret.app.hidden;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Looper;

import com.elrolix.secret.app.hidden.data.AppConfigContract;
import com.elrolix.secret.app.hidden.data.HiddenAppContract;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.virtual.VirtualInit;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric device for the hidden-app tests: two small apps installed on the phone, the app's
 * two tables behind the app's authority, and the virtual engine started as the application does.
 */
public final class HiddenTestDevice {
    public static final String NOTES = "com.example.notes";
    public static final String CHAT = "com.example.chat";

    private HiddenTestDevice() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        installApp(app, NOTES, "Notes");
        installApp(app, CHAT, "Chat");
        Robolectric.setupContentProvider(TablesProvider.class, AppConstants.calculatorPackage);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        VirtualInit.startVirtualCore(app);
        new VirtualInit(app).doExecute(InitTask.RunPhase.application);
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
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The app's provider tables this area uses, created with the contracts' own SQL.
     */
    public static class TablesProvider extends ContentProvider {
        private SQLiteOpenHelper helper;

        @Override
        public boolean onCreate() {
            helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    HiddenAppContract.createTable(db);
                    AppConfigContract.createTable(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return helper.getWritableDatabase().query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int rows = helper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return rows;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int rows = helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return rows;
        }
    }
}
