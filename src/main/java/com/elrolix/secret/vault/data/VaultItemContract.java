/*
 * Describes the vault_item table, whose columns mirror MediaModel.MediaItem fields such as file
 * path, md5, extension, duration, album id and name, server info and the favorite flag. It also
 * gives sync bookkeeping columns, a "/sync" content URI, the projection and the create statement.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.common.sync.SyncColumns;

public class VaultItemContract implements SyncColumns {

    public static final String TABLE_NAME = "vault_item";

    public static final String PIC_PATH_COLUMN = "PIC_PATH";

    public static final String MD5 = "md5";

    public static final String NAME = "name";

    public static final String VAULT_NAME = "vault_name";

    public static final String VAULT_ID = "vault_id";

    public static final String DURATION = "duration";

    public static final String DELETE_TIME = "delete_time";

    public static final String FILE_SIZE = "file_size";

    /**
     * media_type has no default. MediaType.fromValue turns 1 into PHOTO, 2 into VIDEO and every
     * other value, 0 included, into OTHER.
     */
    public static final String MEDIA_TYPE = "media_type";

    public static final String IS_PUBLIC_VI = "is_public_vi";

    public static final String IS_FAVORITE = "is_favorite";

    public static final String CREATE_TIME = "create_time";

    public static final String LEVEL = "level";

    public static final String EXTENSION = "extension";

    public static final String IMPORT_TIME = "import_time";

    /**
     * MediaItem equality joins filePath and serverInfo. If PIC_PATH and server_info fill those
     * fields, two rows sharing both values become equal items, and a HashSet keeps only one of
     * them.
     */
    public static final String SERVER_INFO = "server_info";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME + "/sync");

    public static String[] PROJECTION = {"_id", PIC_PATH_COLUMN, IMPORT_TIME, DURATION, VAULT_ID, EXTENSION, MD5,
            IS_PUBLIC_VI, "syn_status", VAULT_NAME, NAME,
            DELETE_TIME, FILE_SIZE, MEDIA_TYPE, CREATE_TIME, "syn_status", "syn_modified",
            "syn_anchor", "sync_cuid", LEVEL, SERVER_INFO, IS_FAVORITE};

    public static void createTable(SQLiteDatabase db) {
        // duration defaults to 0, so a MediaItem given that duration and no extension reports
        // "jpg". delete_time, file_size, create_time and import_time use the declared type "long",
        // which SQLite gives numeric affinity.
        db.execSQL("create table " + TABLE_NAME + "(" + "_id"
                + " integer primary key," + NAME
                + " text," + PIC_PATH_COLUMN
                + " text," + MD5
                + " text," + EXTENSION
                + " text," + VAULT_ID
                + " integer," + VAULT_NAME
                + " text," + DURATION
                + " integer DEFAULT 0," + DELETE_TIME
                + " long," + FILE_SIZE
                + " long," + MEDIA_TYPE
                + " integer," + IS_PUBLIC_VI
                + " integer DEFAULT 0," + CREATE_TIME
                + " long," + "syn_status"
                + " integer DEFAULT 0," + "syn_modified"
                + " integer DEFAULT 0," + LEVEL
                + " integer DEFAULT 0," + "syn_anchor"
                + " integer DEFAULT 0," + "is_sync_item"
                + " integer DEFAULT 0," + IS_FAVORITE
                + " integer DEFAULT 0," + "sync_deleted"
                + " integer DEFAULT 0," + "sync_cuid"
                + " text," + SERVER_INFO
                + " text," + IMPORT_TIME
                + " long)");
    }
}
