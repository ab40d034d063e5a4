/*
 * Keeps the app's own media index in the app_media_item table, reached through the ContentResolver
 * at MediaItemContract.CONTENT_URI. Reads return MediaItem lists or AlbumStats counts for one
 * vault, newest CREATE_TIME first. They return empty results without running a query when
 * WRITE_EXTERNAL_STORAGE is not held. insertItems first asks filterNewItems which paths are
 * already stored and inserts only the rest. Rows are deleted by id or by file path, and
 * removeInvalidItems scans every row and hands the ids of files gone from disk to deleteByIds.
 */
package com.elrolix.secret.vault.data;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.vault.data.MediaModel.Album.AlbumStats;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppMediaHelper {
	public static final int BATCH_SIZE = 500;

	public static List<MediaItem> queryByVaultId(Context context, long vaultId, int numberLimit) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		// Without the storage permission the empty list comes back and no query runs.
		if(!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return items;
		}

		// The id is concatenated as a number, e.g. vaultId 7 gives the selection vault_id=7.
		String selection = MediaItemContract.VAULT_ID + "=" + vaultId;
		return queryItems(context, selection, numberLimit);
	}

	/**
	 * Takes any WHERE text and sends it as raw SQL with no bound arguments, so callers build and
	 * escape it themselves.
	 */
	public static List<MediaItem> queryItems(Context context, String selection, int numberLimit) {
		List<MediaItem> items = new ArrayList<MediaItem>();

		Cursor cursor = context.getContentResolver().query(MediaItemContract.CONTENT_URI, MediaItemContract.PROJECTION, selection, null, MediaItemContract.CREATE_TIME + " DESC");
		if(cursor != null) {
			while(cursor.moveToNext()) {
				MediaItem item = cursorToItem(context, cursor);
				items.add(item);
				// The limit is checked after each add, so a numberLimit of 0 or below never
				// matches and every row is returned; with 3 the loop stops once the third item is
				// added.
				if(items.size() == numberLimit) break;
			}
			cursor.close();
		}
		return items;
	}

	public static AlbumStats countByVaultId(Context context, long vaultId) {
		AlbumStats stats = new AlbumStats();

		if(!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return stats;
		}

		String selection = MediaItemContract.VAULT_ID + "=" + vaultId;
		Cursor cursor = context.getContentResolver().query(MediaItemContract.CONTENT_URI, MediaItemContract.PROJECTION, selection, null, MediaItemContract.CREATE_TIME + " DESC");
		if(cursor != null) {
			// photoCount receives the number of every row in the vault, whatever its MEDIA_TYPE,
			// taken from getCount without reading any column.
			stats.photoCount = cursor.getCount();
			cursor.close();
		}
		return stats;
	}

	/**
	 * Only items whose filePath is not already in the PATH column are inserted, all in one
	 * applyBatch. A failure is logged and swallowed, so callers get no signal.
	 */
	public static void insertItems(Context context, long vaultId, List<MediaItem> items) {
		// Returning here also keeps filterNewItems from building an empty IN list.
		if(items == null || items.size() == 0) return;

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		List<MediaItem> insertItems = filterNewItems(context, items);
		for(MediaItem item : insertItems) {
			ContentValues cv = new ContentValues();
			cv.put(MediaItemContract.VAULT_ID, vaultId);
			// NAME stores item.fileName and PATH stores item.filePath, and cursorToItem reads them back
			// the same way. Change both sides together.
			cv.put(MediaItemContract.NAME, item.fileName);
			cv.put(MediaItemContract.PATH, item.filePath);
			cv.put(MediaItemContract.DURATION, item.duration);
			cv.put(MediaItemContract.EXTENSION, item.extension);
			cv.put(MediaItemContract.CREATE_TIME, item.dateTaken);
			cv.put(MediaItemContract.FILE_SIZE, item.fileSize);
			// item.mediaType must be set; this call is outside the try block, so a null here
			// throws to the caller instead of being logged.
			cv.put(MediaItemContract.MEDIA_TYPE, item.mediaType.getValue());
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(MediaItemContract.CONTENT_URI);
			builder.withValues(cv);
			operations.add(builder.build());
		}

		if(operations.size() > 0) {
			try {
				context.getContentResolver().applyBatch(AppConstants.packageName, operations);
				Logger.debug("insert app items complete, size:" + operations.size());
			} catch(Exception e) {
				Logger.error2("insert app items error", e);
			}
		} else {
			// Reached when every input path already has a row.
			Logger.debug("There is no image to insert, vaultID: " + vaultId);
		}
	}

	/**
	 * 过滤掉已经存在数据库中的文件，返回新文件
	 */
	private static List<MediaItem> filterNewItems(Context context, List<MediaItem> items) {
		// Also guards the substring below, whose end index would be -1 on an empty buffer.
		if(items == null || items.size() == 0) return new ArrayList<MediaItem>();

		StringBuffer titlesBuffer = new StringBuffer();
		for(MediaItem item : items) {
			// Single quotes are doubled for SQL, e.g. b'c becomes 'b''c'. String.valueOf turns a
			// null filePath into the text null.
			titlesBuffer.append("'").append(String.valueOf(item.filePath).replace("'", "''")).append("',");
		}
		List<MediaItem> existsItems = new ArrayList<MediaItem>();
		// Drops the trailing comma, e.g. paths a and b give PATH IN('a','b').
		String selection = MediaItemContract.PATH + " IN(" + titlesBuffer.substring(0, titlesBuffer.length() - 1) + ")";
		// Only the PATH column is fetched, since a stored path is all that is needed to drop
		// matching input items.
		Cursor cursor = context.getContentResolver().query(MediaItemContract.CONTENT_URI, new String[] { MediaItemContract.PATH }, selection, null, null);
		if(cursor != null) {
			while(cursor.moveToNext()) {
				MediaItem item = new MediaItem();
				item.filePath = cursor.getString(0);
				existsItems.add(item);
			}
			cursor.close();
		}

		// Copies the input so the caller's list is left unchanged by removeAll.
		List<MediaItem> newItems = new ArrayList<MediaItem>(items);
		// removeAll uses MediaItem.equals against items that carry only a filePath. Input items are
		// removed only if they compare equal to those.
		newItems.removeAll(existsItems);
		return newItems;
	}

	/**
	 * 删除数据库中无效的文件
	 */
	public static void removeInvalidItems(Context context) {
		List<Long> invalidIds = new ArrayList<Long>();
		// Reads every row of every vault, with no permission check, and tests each stored PATH
		// with File.exists on this device.
		Cursor cursor = context.getContentResolver().query(MediaItemContract.CONTENT_URI, new String[] { MediaItemContract._ID, MediaItemContract.PATH }, null, null, null);
		if(cursor != null) {
			while(cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String path = cursor.getString(1);
				File file = new File(path);
				if(!file.exists()) {
					invalidIds.add(id);
				}
			}
			cursor.close();
		}
		// All missing ids are removed in one delete; when none are missing, deleteByIds returns at
		// once.
		deleteByIds(context, invalidIds);
	}

	public static void deleteByIds(Context context, List<Long> ids) {
		if(ids == null || ids.size() == 0) return;

		StringBuffer idsBuffer = new StringBuffer();
		for(Long id : ids) {
			idsBuffer.append(id).append(",");
		}
		// Ids are Long values, so they go into the list unquoted, e.g. 4 and 9 give _id IN(4,9).
		String idsSelection = MediaItemContract._ID + " IN(" + idsBuffer.substring(0, idsBuffer.length() - 1) + ")";
		int deleteCount = context.getContentResolver().delete(MediaItemContract.CONTENT_URI, idsSelection, null);
		Logger.debug("Deleted invalid app file, delete count: " + deleteCount);
	}

	public static void deleteByFiles(Context context, List<File> files) {
		if(files == null || files.size() == 0) return;

		StringBuffer pathBuffer = new StringBuffer();
		for(File file : files) {
			// getAbsolutePath is matched as exact text, so a row is removed only if its PATH holds
			// that same absolute form; single quotes are doubled as in filterNewItems.
			pathBuffer.append("'").append(file.getAbsolutePath().replace("'", "''")).append("',");
		}
		String pathSelection = MediaItemContract.PATH + " IN(" + pathBuffer.substring(0, pathBuffer.length() - 1) + ")";
		int deleteCount = context.getContentResolver().delete(MediaItemContract.CONTENT_URI, pathSelection, null);
		Logger.debug("Deleted app file, delete count: " + deleteCount);
	}

	/**
	 * The stored EXTENSION, MEDIA_TYPE and DURATION columns are not read. Type and duration are
	 * worked out again from the file at item.filePath on every load.
	 */
	private static MediaItem cursorToItem(Context context, Cursor cursor) {
		MediaItem item = new MediaItem();
		item.mediaId = cursor.getLong(cursor.getColumnIndex(MediaItemContract._ID));
		item.fileName = cursor.getString(cursor.getColumnIndex(MediaItemContract.NAME));
		item.fileSize = cursor.getLong(cursor.getColumnIndex(MediaItemContract.FILE_SIZE));
		item.filePath = cursor.getString(cursor.getColumnIndex(MediaItemContract.PATH));
		item.dateTaken = cursor.getLong(cursor.getColumnIndex(MediaItemContract.CREATE_TIME));
		// albumId receives the VAULT_ID column, so vault ids reach callers as album ids.
		item.albumId = cursor.getLong(cursor.getColumnIndex(MediaItemContract.VAULT_ID));
		item.extension = FileTypeDetector.getFileType(context, item.filePath);
		item.mediaType = AlbumFileUtils.getMediaType(item.extension);
		if(FileTypeDetector.isVideoPath(item.extension)){
			item.duration = MediaUtils.getVideoDuration(context, item.filePath);
		}
		return item;
	}
}
