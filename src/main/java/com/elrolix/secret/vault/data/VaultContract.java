/*
 * Describes the vault table, whose columns mirror MediaModel.Album fields such as name, cover
 * path, order index, lock, hidden, vault type and ai type. Alongside them sit sync bookkeeping
 * columns named by plain strings, a "/sync" content URI, the projection that is read back and the
 * create statement.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.common.sync.SyncColumns;

public class VaultContract implements SyncColumns {
    /**
     * The A and B series reuse the values 0 to 3, so a stored 0 cannot show by its value alone
     * which series it came from.
     */
    public static final int CODE_0A = 0;

    public static final int CODE_1A = 1;

    public static final int CODE_2A = 2;

    public static final int CODE_3A = 3;

    public static final int CODE_0B = 0;

    public static final int CODE_1B = 1;

    public static final int CODE_2B = 2;

    public static final int CODE_3B = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    /**
     * CODE_100, CODE_101, CODE_102 and CODE_104 hold the values that Album.isSystemType compares
     * aiType with. That method does not test 103 or 110.
     */
    public static final int CODE_100 = 100;

    public static final int CODE_101 = 101;

    public static final int CODE_102 = 102;

    public static final int CODE_103 = 103;

    public static final int CODE_104 = 104;

    public static final int CODE_110 = 110;

    public static final String TABLE_NAME = "vault";

    public static final String NAME = "name";

    public static final String COVER_PATH = "cover_path";

    public static final String IS_CUSTOM_COVER = "is_customer_cover";

    public static final String LEVEL = "level";

    public static final String ORDER_INDEX = "order_index";

    public static final String IS_PUBLIC = "is_public";

    public static final String IS_LOCKED = "is_locked";

    public static final String CREATE_TIME = "create_time";

    public static final String IS_HIDDEN = "is_hidden";

    public static final String VAULT_TYPE = "vault_type";

    //保险箱自动备份
    public static final String AUTO_BACKUP = "auto_backup";

    //智能归类类型
    public static final String AI_TYPE = "ai_type";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME + "/sync");

    /**
     * Seventeen columns in this order; any code that reads the cursor by position depends on this
     * order.
     */
    public static String[] PROJECTION = {"_id", NAME, COVER_PATH, ORDER_INDEX, LEVEL, CREATE_TIME, IS_LOCKED,
            IS_PUBLIC, IS_CUSTOM_COVER, VAULT_TYPE, AI_TYPE, IS_HIDDEN, AUTO_BACKUP, "syn_status", "syn_modified", "syn_anchor", "sync_cuid"};

    public static void createTable(SQLiteDatabase db) {
        // ai_type defaults to 0 here, while a new Album starts with aiType Integer.MAX_VALUE, so a
        // row inserted without ai_type reads back as 0. create_time is declared "long", which
        // SQLite gives numeric affinity.
        db.execSQL("create table " + TABLE_NAME + "(" + "_id" +
                " integer primary key," + NAME + " text," + COVER_PATH + " text," +
                LEVEL + " integer DEFAULT 0," + ORDER_INDEX + " integer DEFAULT 0," + IS_CUSTOM_COVER +
                " integer DEFAULT 0," + IS_PUBLIC + " integer DEFAULT 0," + IS_LOCKED + " integer DEFAULT 0," +
                AUTO_BACKUP + " integer DEFAULT 0," + VAULT_TYPE + " integer DEFAULT 0," + AI_TYPE + " integer DEFAULT 0," +
                IS_HIDDEN + " integer DEFAULT 0," + "syn_status" + " integer DEFAULT 0," + "syn_modified" + " integer DEFAULT 0," +
                "syn_anchor" + " integer DEFAULT 0," + "sync_deleted" + " integer DEFAULT 0," + "sync_cuid" + " text," + CREATE_TIME + " long)");
    }
}
