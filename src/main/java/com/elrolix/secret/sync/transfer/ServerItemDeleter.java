/*
 * Deletes the server copies of items removed locally. Each stored serverInfo string is parsed into
 * a storage target, the storage named there is created, and the delete runs through SafeExecutor.
 * Entries that can't be parsed, or whose storage is unknown, are logged and left in place.
 */
package com.elrolix.secret.sync.transfer;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.storage.CloudStorage;
import com.elrolix.secret.storage.CloudStorage.StorageTarget;
import com.elrolix.secret.storage.StorageFactory;
import com.elrolix.secret.vault.data.AlbumDao;

import java.util.List;

public class ServerItemDeleter {

    private ServerItemDeleter() {
    }

    public static void deleteFromServer(final Context context) {

        List<String> deleteItems = AlbumDao.getDeletedServerInfos(context);
        if (deleteItems == null || deleteItems.size() == 0) {
            Logger.warn("there is no items to delete from server");
            return;
        }

        for (final String serverInfo : deleteItems) {
            final StorageTarget sourceInfo = StorageTarget.fromJson(serverInfo);
            if (sourceInfo == null) {
                Logger.error("cant parse ServerSourceInfo", new Object[]{"serverInfo", serverInfo});
                continue;
            }

            final CloudStorage executor = StorageFactory.create(sourceInfo.serverName);
            if (executor == null) {
                Logger.error("cant find ICloudExecutor", new Object[]{"serverName", sourceInfo.serverName});
                continue;
            }

            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    deleteItem(context, executor, sourceInfo, serverInfo);
                }
            });
        }
    }

    /**
     * The local record, matched by the original serverInfo string, is removed only when the
     * storage reports success, so a failed delete stays listed for the next ACTION_REMOVE run.
     */
    private static void deleteItem(Context context, CloudStorage executor, StorageTarget sourceInfo, String serverInfo) {
        boolean isSuccess = executor.delete(context, sourceInfo.params);
        if (isSuccess) {
            AlbumDao.removeDeleteItem(context, serverInfo);
        }
    }
}
