/*
 * Maps content URIs directly onto tables of a single SQLite database. Each call first parses the
 * URI with UriParams into a table, a where clause and arguments, then runs the matching
 * SQLiteDatabase call and notifies observers. URIs containing "sync" pass through the abstract
 * hooks first: prepareInsert and prepareUpdate can add values, and softDelete can take the place
 * of a real delete. DatabaseHelper creates every table on first open and runs upgrade statements
 * version by version.
 */
package com.elrolix.secret.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.app.hidden.data.AppConfigContract;
import com.elrolix.secret.app.hidden.data.HiddenAppContract;
import com.elrolix.secret.applock.database.AppListTable;
import com.elrolix.secret.applock.database.SecurityActivityTable;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.breakin.data.BreakInContract;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountContract;
import com.elrolix.secret.dial.calls.ContactExtraInfoContract;
import com.elrolix.secret.dial.calls.PrivateCallLogContract;
import com.elrolix.secret.dial.calls.PrivateContactContract;
import com.elrolix.secret.log.reporter.storage.RecordColumns;
import com.elrolix.secret.misc.MiscSchema;
import com.elrolix.secret.vault.data.DeleteObjectContract;
import com.elrolix.secret.vault.data.FacePhotoUris;
import com.elrolix.secret.vault.data.LocationPhotoTable;
import com.elrolix.secret.vault.data.LocationTable;
import com.elrolix.secret.vault.data.MediaItemContract;
import com.elrolix.secret.vault.data.PhotoInfoContract;
import com.elrolix.secret.vault.data.SelfPhotoQuery;
import com.elrolix.secret.vault.data.VaultContract;
import com.elrolix.secret.vault.data.VaultItemContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容提供
 */

abstract class DatabaseProvider extends ContentProvider {
    public static final String DB_NAME = "safe.db";
    private static final int DB_VERSION = 1;

    /**
     * Keyed by the version being upgraded from; each version's list runs in its own transaction.
     */
    private static Map<Integer, List<String>> UPGRADE_SQL = new HashMap<>();

    /**
     * Declared volatile so the double-checked lock in getDbHelper sees a helper that was built on
     * another thread.
     */
    private volatile SQLiteOpenHelper dbHelper;

    @Override
    public String getType(@NonNull Uri uri) {
        // A one-segment URI leaves where null and gives a ".dir/" type. A two-segment URI such as
        // .../vault/5 gets where _id=5 and gives packageName + ".item/vault".
        UriParams uriParams = new UriParams(uri, null, null);
        if (TextUtils.isEmpty(uriParams.where)) {
            return AppConstants.packageName + ".dir/" + uriParams.table;
        } else {
            return AppConstants.packageName + ".item/" + uriParams.table;
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    /**
     * Builds the helper if onCreate has not done so. The lock is taken only while it is still
     * null, so at most one helper is created.
     */
    protected SQLiteOpenHelper getDbHelper() {
        if (dbHelper == null) {
            synchronized (this) {
                if (dbHelper == null) {
                    dbHelper = new DatabaseHelper(getContext());
                }
            }
        }
        return dbHelper;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        UriParams uriParams = new UriParams(uri, selection, selectionArgs);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(uriParams.table);
        // Reads use the writable database too; it is the same open database the write paths use.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        Cursor c = qb.query(db, projection, uriParams.where, uriParams.whereArgs, null, null, sortOrder);
        // Cursors register for descendants, so they also refresh when notifyChange fires on row
        // URIs below this one, such as those returned by insert.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The one-argument form takes no selection. A row URI only supplies the table here,
        // because the insert has no where clause.
        UriParams uriParams = new UriParams(uri);
        if (uriParams.isSync) {
            prepareInsert(uri, values);
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and sends
        // no notification.
        long rowId = db.insert(uriParams.table, null, values);
        if (rowId > 0) {
            // The id is appended to the caller's URI as given, sync segment included: inserting
            // into .../vault/sync as row 7 gives .../vault/sync/7.
            Uri rowUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        } else {
            return null;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        UriParams uriParams = new UriParams(uri, selection, selectionArgs);
        if (uriParams.isSync) {
            // The hook receives the raw selection, while the update below uses uriParams.where,
            // which is _id=N for a row URI.
            prepareUpdate(uri, values, selection, selectionArgs);
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int rows = db.update(uriParams.table, values, uriParams.where, uriParams.whereArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        UriParams uriParams = new UriParams(uri, selection, selectionArgs);
        if (uriParams.isSync) {
            // A positive count means rows were only marked deleted, so the real delete is skipped.
            // A count of zero, including when softDelete declines, falls through to a real DELETE
            // with the same where clause.
            int rows = softDelete(uri, selection, selectionArgs);
            if (rows > 0) {
                return rows;
            }
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int rows = db.delete(uriParams.table, uriParams.where, uriParams.whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public@NonNull
    ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        //ToDo: 目前对所有操作事务处理

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // super.applyBatch calls this provider's insert, update and delete for each operation on
        // this thread, against the same database object. They therefore all run inside this
        // transaction. If any of them throws, setTransactionSuccessful is skipped and the whole
        // batch rolls back.
        db.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);

            db.setTransactionSuccessful();

            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows marked deleted; returning zero lets delete remove the rows for
     * real.
     */
    protected abstract int softDelete(@NonNull Uri uri, @Nullable String selection,
                                      @Nullable String[] selectionArgs);

    /**
     * Runs only for sync URIs and may add or change entries in values before the row is written.
     */
    protected abstract void prepareInsert(@NonNull Uri uri, @Nullable ContentValues values);

    protected abstract void prepareUpdate(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs);

    /**
     * isSync is true when the URI text contains "sync" anywhere. Every "/sync" is removed before
     * the path segments are read.
     */
    public static class UriParams {
        public boolean isSync;

        public final String table; // sql table or view name
        public final String where;
        public final String[] whereArgs;

        public UriParams(Uri uri, String where, String[] whereArgs) {
            isSync = containsSync(uri);
            uri = Uri.parse(uri.toString().replaceAll("/sync", ""));

            // With a single segment, that segment is the table and the caller's selection passes
            // through unchanged.
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                this.where = where;
                this.whereArgs = whereArgs;
                return;
            }
            if (uri.getPathSegments().size() != 2) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            } else if (!TextUtils.isEmpty(where)) {
                throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
            } else {
                this.table = uri.getPathSegments().get(0);
                this.where = "_id=" + ContentUris.parseId(uri);
                this.whereArgs = null;
            }
        }

        /**
         * Used by insert. It takes no selection, so a row URI is accepted without the WHERE check.
         */
        public UriParams(Uri uri) {
            isSync = containsSync(uri);
            uri = Uri.parse(uri.toString().replaceAll("/sync", ""));
            switch (uri.getPathSegments().size()) {
                case 1:
                    table = uri.getPathSegments().get(0);
                    this.where = null;
                    this.whereArgs = null;
                    return;
                case 2:
                    this.table = uri.getPathSegments().get(0);
                    this.where = "_id=" + ContentUris.parseId(uri);
                    this.whereArgs = null;
                    return;
                default:
                    throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        private boolean containsSync(Uri uri) {
            return uri.toString().contains("sync");
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private Context appContext;

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            appContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AppListTable.createTable(db);
            HiddenAppContract.createTable(db);
            BreakInContract.createTable(db);
            VaultContract.createTable(db);
            AccountContract.createTable(db);
            VaultItemContract.createTable(db);
            DeleteObjectContract.createTable(db);
            SecurityActivityTable.createTable(db);
            MiscSchema.createTable(db);
            FacePhotoUris.createTable(db);
            SelfPhotoQuery.createTable(db);
            PhotoInfoContract.createTable(db);
            MediaItemContract.createTable(db);
            LocationTable.createTable(db);
            LocationPhotoTable.createTable(db);
            RecordColumns.createTable(db);
            AppConfigContract.createTable(db);
            ContactExtraInfoContract.createTable(db);
            PrivateContactContract.createTable(db);
            PrivateCallLogContract.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs the list keyed by each version passed through: going from 1 to 3 executes keys
            // 1 and then 2. Versions with no list or an empty list are skipped.
            for (int i = oldVersion; i < newVersion; i++) {
                List<String> statements = UPGRADE_SQL.get(i);
                if (statements == null || statements.size() == 0) {
                    continue;
                }

                // executeStatements catches its own errors, so the loop moves on to the next
                // version even after a rollback.
                executeStatements(db, statements);
                Logger.debug("Upgrade DB from version: " + i);
            }
            Logger.debug("Upgrade DB completed, oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        }

        private void executeStatements(SQLiteDatabase db, List<String> statements) {
            db.beginTransaction();
            try {
                for (String sql : statements) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error("Batch execute SQL error", e);
                EventLogger.logEvent(appContext.getString(R.string.flurry_error_DB_100_Upgrade_error));
            } finally {
                db.endTransaction();
            }
        }
    }
}
