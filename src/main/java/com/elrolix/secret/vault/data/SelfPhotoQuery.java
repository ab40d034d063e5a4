/*
 * Defines the face_photo table. Each row links a media id from one source to a person's face id,
 * along with the account level it belongs to, an is_public flag and an is_deleted soft-delete
 * flag. FaceDataDb reads and writes it through CONTENT_URI.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class SelfPhotoQuery implements BaseColumns {
    public static final String TABLE_NAME = "face_photo";
    public static final String ACCOUNT_LEVEL = "account_level";
    public static final String IS_PUBLIC = "is_public";
    public static final String FACE_ID = "face_id";
    public static final String PHOTO_ID = "photo_id";
    public static final String IS_DELETED = "is_deleted";
    public static final String SOURCE = "source";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * Lists _id, face_id, photo_id and account_level; FaceDataDb passes its own projections
     * instead.
     */
    public static String[] PROJECTION = new String[]{
            _ID, FACE_ID, PHOTO_ID, ACCOUNT_LEVEL
    };

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sqlBuffer = new StringBuilder();
        sqlBuffer.append("create table ").append(TABLE_NAME).append("(");
        sqlBuffer.append(_ID).append(" integer primary key");
        sqlBuffer.append(",").append(IS_PUBLIC).append(" integer").append(" DEFAULT 0");
        sqlBuffer.append(",").append(ACCOUNT_LEVEL).append(" integer").append(" DEFAULT 0");
        // is_deleted defaults to 0, so new links are counted until updatePhotoDeleteStatus marks
        // them.
        sqlBuffer.append(",").append(IS_DELETED).append(" integer").append(" DEFAULT 0");
        sqlBuffer.append(",").append(FACE_ID).append(" integer");
        sqlBuffer.append(",").append(SOURCE).append(" integer").append(" DEFAULT -1");
        sqlBuffer.append(",").append(PHOTO_ID).append(" integer");
        sqlBuffer.append(")");
        db.execSQL(sqlBuffer.toString());
    }
}
