/*
 * Defines the location table of places (name, country, province, city, district and cover face
 * path), which LocationDao reads and writes through CONTENT_URI under the
 * AppConstants.calculatorPackage authority. LOCATION_GROUP links a merged place to the row it was
 * merged into: -1, the default, marks a top-level place, and any other value is the parent's _ID.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class LocationTable implements BaseColumns {
    public static final String TABLE_NAME = "location";

    public static final String ACCOUNT_LEVEL = "account_level";

    public static final String NAME = "name";

    public static final String COUNTRY = "country";

    public static final String PROVINCE = "province";

    public static final String CITY = "city";

    public static final String DISTRICT = "district";

    public static final String FACE_PATH = "face_path";

    public static final String LOCATION_GROUP = "location_group";

    public static final String IS_HIDDEN = "is_hidden";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage
        + "/" + TABLE_NAME);

    /**
     * Includes IS_HIDDEN and LOCATION_GROUP but not ACCOUNT_LEVEL, so rows read with this
     * projection carry no level.
     */
    public static String[] PROJECTION = new String[] {_ID, NAME, COUNTRY, PROVINCE, CITY, DISTRICT
        , FACE_PATH, IS_HIDDEN, LOCATION_GROUP};

    /**
     * New rows default to account level 0, not hidden, and top-level through the -1 group.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "(" + _ID
            + " integer primary key," + ACCOUNT_LEVEL
            + " integer DEFAULT 0," + NAME
            + " text," + COUNTRY
            + " text," + PROVINCE
            + " text," + CITY
            + " text," + FACE_PATH
            + " text," + LOCATION_GROUP
            + " integer DEFAULT -1," + IS_HIDDEN
            + " integer DEFAULT 0," + DISTRICT
            + " text" + ")");
    }

}
