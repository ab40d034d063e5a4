/*
 * Location detector for photos in the device media store: new and retried photos come from
 * MediaFileQuery, and location links whose photos are gone are dropped.
 */
package com.elrolix.secret.albums.ai.location;

import android.content.Context;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.List;

public class DeviceLocationDetector extends LocationDetector {
    public DeviceLocationDetector(Context context) {
        super(context);
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.SOURCE_DEVICE;
    }

    @Override
    protected List<MediaItem> queryPhotosAfter(long lastCheckId) {
        return MediaFileQuery.queryImagesAfterId(context, lastCheckId);
    }

    @Override
    protected List<MediaItem> queryPhotosByIds(String retryIds) {
        return MediaFileQuery.queryByIds(context, retryIds);
    }

    @Override
    public void cleanDeletedPhotos() {
        // Ids of device photos already linked to a location; the size check assumes a non-null
        // list.
        List<Long> photoIds = LocationDao.getPhotoIds(context, getSourceType().getCode());
        if (photoIds.size() == 0) {
            return;
        }
        // Only the ids that MediaFileQuery reports as missing are removed; a null or empty result
        // leaves the table unchanged.
        List<Long> missingIds = MediaFileQuery.filterMissingIds(context, photoIds);
        if (missingIds == null || missingIds.size() == 0) {
            Logger.debug("There is no deleted photo");
            return;
        }
        LocationDao.deletePhotos(context, missingIds, AlbumConstants.SOURCE_DEVICE_VALUE);
    }
}
