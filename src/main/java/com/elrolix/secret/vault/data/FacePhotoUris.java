/*
 * Defines the people table: its column names, the content URI under the
 * AppConstants.calculatorPackage authority, the column list that getPeople reads, and the CREATE
 * TABLE statement. Each row is one recognized person with a display name, avatar path, age, gender
 * code, account level and encoded face feature.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class FacePhotoUris implements BaseColumns {
    public static final String TABLE_NAME = "people";
    public static final String ACCOUNT_LEVEL = "account_level";
    public static final String NAME = "name";
    public static final String GENDER = "gender";
    public static final String AGE = "age";
    public static final String FACE_INFO = "face_info";
    public static final String FACE_PATH = "face_path";
    public static final String IS_HIDDEN = "is_hidden";
    public static final String PEOPLE_GROUP = "people_group";
    public static final String IS_FROM_COLLAGES = "is_from_collages";
    /**
     * FaceDataDb appends row ids to this URI for single-row updates and deletes.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * Holds every column getPeople reads; account_level is left out.
     */
    public static String[] PROJECTION = new String[]{
            _ID, NAME, GENDER, AGE, FACE_INFO, FACE_PATH, IS_HIDDEN, IS_FROM_COLLAGES, PEOPLE_GROUP
    };

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sqlBuffer = new StringBuilder();
        sqlBuffer.append("create table ").append(TABLE_NAME).append("(");
        sqlBuffer.append(_ID).append(" integer primary key");
        sqlBuffer.append(",").append(ACCOUNT_LEVEL).append(" integer").append(" DEFAULT 0");
        sqlBuffer.append(",").append(NAME).append(" text");
        sqlBuffer.append(",").append(FACE_PATH).append(" text");
        sqlBuffer.append(",").append(GENDER).append(" integer").append(" DEFAULT 0");
        sqlBuffer.append(",").append(AGE).append(" integer").append(" DEFAULT 0");
        sqlBuffer.append(",").append(IS_HIDDEN).append(" integer").append(" DEFAULT 0");
        // The -1 default marks a head person. mergePeople writes the head's _id here, and
        // getPeople attaches any row with a value of 0 or more to that head.
        sqlBuffer.append(",").append(PEOPLE_GROUP).append(" integer").append(" DEFAULT -1");
        sqlBuffer.append(",").append(IS_FROM_COLLAGES).append(" integer").append(" DEFAULT 0");
        sqlBuffer.append(",").append(FACE_INFO).append(" text");
        sqlBuffer.append(")");
        db.execSQL(sqlBuffer.toString());
    }
}
