package com.elrolix.secret.dial;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.util.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * A phone made for the run: the phone's contacts and call log (com.android.contacts, call_log) in
 * an SQLite database behind content providers. The app's own tables are its real provider's.
 */
public final class PhoneFixture {

    public final Application app;
    private final SQLiteDatabase phone;

    public PhoneFixture() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        enterThroughLauncher();
        resetSingleton("com.elrolix.secret.dial.notify.ContactManager", "instance");
        resetSingleton("com.elrolix.secret.dial.notify.PhoneCallManager", "sInstance");
        clearMap("com.elrolix.secret.dial.calls.CallLogManager", "contactsByNumber");
        clearMap("com.elrolix.secret.dial.calls.ContactExtraInfoStore", "cache");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        phone = SharedDb.phone;
    }

    public long addContact(long contactId, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("raw_contact_id", contactId);
        values.put("display_name", name);
        values.put("data1", number);
        values.put("sort_key", name);
        values.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.insert("data", null, values);
        return contactId;
    }

    public void addCall(String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        phone.insert("calls", null, values);
    }

    /** Rows of a table of the phone, or of the app's own provider (private_*, contact_extra_info). */
    public int count(String table, String where, String... args) {
        Cursor cursor;
        if (table.startsWith("private") || table.startsWith("contact_extra")) {
            cursor = app.getContentResolver().query(Uri.parse("content://" + AppConstants.calculatorPackage + "/" + table),
                    new String[]{"COUNT(*)"}, where, args, null);
        } else {
            cursor = phone.rawQuery("SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where), args);
        }
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /** Waits up to timeoutMs for the condition, running posted main-thread work meanwhile. */
    public static boolean waitFor(long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.call();
    }

    /**
     * The app was entered through its launcher screen (which marks the process as initialised),
     * so other screens do not restart it as after a crash.
     */
    public static void enterThroughLauncher() throws Exception {
        Class<?> holder = Class.forName("com.elrolix.secret.common.ui.AppStateHolder");
        Class<?> state = Class.forName("com.elrolix.secret.common.ui.AppStateHolder$State");
        java.lang.reflect.Method setState = holder.getDeclaredMethod("setState", state);
        setState.setAccessible(true);
        for (Object value : state.getEnumConstants()) {
            if ("INIT".equals(((Enum<?>) value).name())) {
                setState.invoke(null, value);
            }
        }
        // ButterKnife ignores taps until a posted runnable re-enables them; one left pending by an
        // earlier test's looper would swallow every tap of this one.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * A permission request an earlier test left open would block every new one (screens that ask
     * permissions; their tests instrument com.karumi.dexter).
     */
    public static void forgetPermissionRequests() throws Exception {
        resetSingleton("com.karumi.dexter.Dexter", "instance");
    }

    private static void resetSingleton(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void clearMap(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    /** The databases of one test; a new fixture starts empty ones. */
    static final class SharedDb {
        static SQLiteDatabase phone;
    }

    /** Serves every table by the first path segment; "data/phones" is the phone-number view. */
    public abstract static class TableProvider extends ContentProvider {
        protected SQLiteDatabase db;

        protected String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = db.delete(table(uri), selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = db.update(table(uri), values, selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static class ContactsProvider extends TableProvider {
        @Override
        public boolean onCreate() {
            if (SharedDb.phone == null || !SharedDb.phone.isOpen()) {
                SharedDb.phone = SQLiteDatabase.create(null);
            }
            db = SharedDb.phone;
            db.execSQL("DROP TABLE IF EXISTS data");
            db.execSQL("DROP TABLE IF EXISTS calls");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER,"
                    + " display_name TEXT, data1 TEXT, sort_key TEXT, mimetype TEXT)");
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
                    + " date INTEGER, duration INTEGER)");
            db.execSQL("DROP VIEW IF EXISTS phones");
            db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype='"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
            return true;
        }

        @Override
        protected String table(Uri uri) {
            // data/phones is the numbers view; raw_contacts rows are the data rows of a contact
            if (uri.getPathSegments().size() > 1 && "phones".equals(uri.getPathSegments().get(1))) {
                return "phones";
            }
            return "raw_contacts".equals(uri.getPathSegments().get(0)) ? "data" : uri.getPathSegments().get(0);
        }
    }

    public static class CallLogProvider extends TableProvider {
        @Override
        public boolean onCreate() {
            if (SharedDb.phone == null || !SharedDb.phone.isOpen()) {
                new ContactsProvider().onCreate();
            }
            db = SharedDb.phone;
            return true;
        }
    }
}
