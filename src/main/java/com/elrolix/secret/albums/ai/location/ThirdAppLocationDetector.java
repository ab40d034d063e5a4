/*
 * Location detector for media held by other apps, read through AppMediaHelper. Cleaning checks
 * each linked photo's file on disk and deletes missing ones from both the app media table and the
 * location links. Scanning is paused while an app scan is running.
 */
package com.elrolix.secret.albums.ai.location;

import android.content.Context;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.appscan.AppScanManager;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThirdAppLocationDetector extends LocationDetector {
    public ThirdAppLocationDetector(Context context) {
        super(context);
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.SOURCE_THIRD_APP;
    }

    @Override
    protected List<MediaItem> queryPhotosAfter(long lastCheckId) {
        // Same selection shape as the private source: photos with ids above the last checked one.
        String selection = "_id>" + lastCheckId + " AND media_type=" + MediaModel.MediaType.PHOTO.getValue();
        return AppMediaHelper.queryItems(context, selection, 0);
    }

    @Override
    protected List<MediaItem> queryPhotosByIds(String retryIds) {
        String selection = "_id IN (" + retryIds + ")";
        return AppMediaHelper.queryItems(context, selection, 0);
    }

    @Override
    public void cleanDeletedPhotos() {
        // The size check assumes a non-null list.
        List<Long> photoIds = LocationDao.getPhotoIds(context, getSourceType().getCode());
        if (photoIds.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (Long id : photoIds) {
            buffer.append(id.longValue());
            buffer.append(",");
        }
        // Builds an IN list from the linked ids, cutting the trailing comma; 4 and 9 give _id IN
        // (4,9).
        String selection = "_id IN (" + buffer.substring(0, buffer.length() - 1) + ")";
        List<MediaItem> items = AppMediaHelper.queryItems(context, selection, 0);
        // Linked ids that no longer have an app media row are not returned here, so they are not
        // removed.
        if (items == null || items.size() == 0) {
            Logger.debug("[ThirdApp-Location]There is no deleted photo");
            return;
        }
        List<Long> missingIds = new ArrayList<>();
        for (MediaItem item : items) {
            // A row whose file is gone from disk counts as deleted.
            if (!new File(item.filePath).exists()) {
                missingIds.add(item.mediaId);
            }
        }
        // Removed from the app media table first, then from this source's location links.
        AppMediaHelper.deleteByIds(context, missingIds);
        LocationDao.deletePhotos(context, missingIds, getSourceType().getCode());
    }

    @Override
    public boolean isAvailable() {
        // False while AppScanManager reports a scan in progress.
        return !AppScanManager.isRunning();
    }
}
