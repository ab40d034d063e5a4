/*
 * Implements VaultService by counting vault records: the file count comes from AlbumDao, and the
 * used size is the number of items that have server info and are not in vault 100.
 */
package com.elrolix.secret.version;

import android.content.Context;
import android.database.Cursor;

import com.elrolix.secret.common.service.VaultService;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.VaultItemContract;

public class VersionCodeProvider implements VaultService {
    @Override
    public int getFileCount(Context context) {
        return AlbumDao.countItemsAtLevel(context);
    }

    /**
     * Items that have a copy on the cloud (a server record), outside the trash.
     */
    @Override
    public int getUsedSize(Context context) {
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI,
                new String[]{"_id"}, "server_info is not null AND vault_id!=?", new String[]{"100"}, null);
        // Only _id is fetched and the row count is read from the cursor, which is then closed; a
        // null cursor gives 0.
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
}
