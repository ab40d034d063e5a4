/*
 * Uploads one media item through a CloudStorage from StorageFactory.create(), run through
 * SafeExecutor. A non-empty JSON target is saved on the item through AlbumDao and passed to
 * onSuccess; otherwise onFailure is called.
 */
package com.elrolix.secret.sync.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.storage.CloudStorage;
import com.elrolix.secret.storage.CloudStorage.StorageTarget;
import com.elrolix.secret.storage.StorageFactory;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.HashMap;
import java.util.Map;

public class SingleItemUploader {

    /**
     * Created once when the class loads and shared by every upload.
     */
    private static CloudStorage cloudExecutor = StorageFactory.create();

    public static void uploadItem(final Context context, final MediaModel.MediaItem item, final UploadCallback callback) {

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {

                String serverInfo = uploadToServer(context, item);
                if (!TextUtils.isEmpty(serverInfo)) {
                    // Saved before the callback, so the stored serverInfo is in place by the time
                    // the caller learns of success.
                    AlbumDao.setItemServerInfo(context, item, serverInfo);

                    callback.onSuccess(serverInfo);
                    Logger.debug("upload item success");
                } else {
                    // An empty string from uploadToServer, meaning storage returned no target,
                    // counts as a failure.
                    callback.onFailure();

                    if(NetworkUtil.isNetworkAvailable(context)) {
                        Logger.error("cant upload item");
                    } else {
                        Logger.error("cant upload item");
                    }
                }
            }
        });
    }

    /**
     * Sends item.filePath to storage, with item.vaultName under "vaultName". Returns the target's JSON, or
     * "" when storage returns no target.
     */
    public static String uploadToServer(Context context, MediaModel.MediaItem item) {

        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("vaultName", item.vaultName);

        StorageTarget storageTarget = cloudExecutor.upload(context, item.filePath, keyMap);
        if (storageTarget == null) {
            Logger.error("upload success but not contains server info");
            return "";
        }
        return storageTarget.toJson();
    }

    /**
     * The runnable in uploadItem calls one of these per upload, and ItemUploader relies on that
     * call to count down its latch.
     */
    public interface UploadCallback {
        void onSuccess(String serverInfo);
        void onFailure();
    }
}
