package com.elrolix.secret.albums;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The device's media store for the tests: one "files" table in an in-memory database that runs
 * the app's own selections. content://media/external/images/... and .../video/... see only their
 * media type.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Created in onCreate and shared by every call, so rows last as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " _size INTEGER, _data TEXT, datetaken INTEGER, mime_type TEXT, media_type INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                + " title TEXT, duration INTEGER, width INTEGER, height INTEGER, orientation INTEGER)");
        return true;
    }

    private static String scope(Uri uri, String selection) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String type = path.contains("/images/") ? "media_type=1" : path.contains("/video/") ? "media_type=3" : null;
        // A numeric last segment, as ContentUris.withAppendedId produces, narrows the call to that
        // one row.
        if (uri.getLastPathSegment() != null && TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            type = (type == null ? "" : type + " AND ") + "_id=" + uri.getLastPathSegment();
        }
        if (type == null) {
            return selection;
        }
        // The parentheses keep an OR in the caller's selection from escaping the added filters.
        return TextUtils.isEmpty(selection) ? type : "(" + selection + ") AND " + type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, scope(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The Uri plays no part in the row: the values must set media_type themselves for the row
        // to show under images or video.
        long id = db.insert("files", null, values);
        // Lets content observers registered on this Uri see the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", scope(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, scope(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
