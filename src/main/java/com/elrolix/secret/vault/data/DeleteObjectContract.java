/*
 * Defines the delete_object table: a content URI under the AppConstants.calculatorPackage
 * authority, and a schema that createTable builds from an integer _id primary key plus a text
 * server_info column.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

/**
 * 删除文件元数据表
 *
 */
public class DeleteObjectContract implements BaseColumns {

	public static final String TABLE_NAME = "delete_object";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

	public static final String SERVER_INFO = "server_info";

	public static void createTable(SQLiteDatabase db) {
		String sql = "create table " + TABLE_NAME + "(" + _ID + " integer primary key," + SERVER_INFO + " text" + ")";
		db.execSQL(sql);
	}
}
