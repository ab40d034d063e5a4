/*
 * Defines the app_media_item table that AppMediaHelper reads and writes: its content URI under
 * AppConstants.calculatorPackage, its column names and the CREATE TABLE statement.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class MediaItemContract implements BaseColumns {

	public static final String TABLE_NAME = "app_media_item";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

	public static final String NAME = "name";
	public static final String MEDIA_TYPE = "media_type";
	/**
	 * The Java name PATH maps to the column PIC_PATH, so SQL text and the stored schema use
	 * PIC_PATH.
	 */
	public static final String PATH = "PIC_PATH";
	public static final String EXTENSION = "extension";
	public static final String VAULT_ID = "vault_id";
	public static final String FILE_SIZE = "file_size";
	public static final String CREATE_TIME = "create_time";
	public static final String DURATION = "duration";

	/**
	 * Holds every column createTable makes, so AppMediaHelper.cursorToItem finds each name it
	 * looks up with getColumnIndex.
	 */
	public static String[] PROJECTION = new String[] { _ID, PATH, DURATION, VAULT_ID, EXTENSION, NAME, FILE_SIZE, MEDIA_TYPE, CREATE_TIME, };

	public static void createTable(SQLiteDatabase db) {
		String sql = "create table " + TABLE_NAME + "(" + _ID + " integer primary key," + NAME + " text," + PATH + " text," + EXTENSION + " text," +
				VAULT_ID + " integer," + DURATION +" integer" + " DEFAULT 0," + FILE_SIZE + " long," + MEDIA_TYPE + " integer," + CREATE_TIME + " long" + ")";
		db.execSQL(sql);
	}

}
