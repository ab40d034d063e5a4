/*
 * Location detector for photos in the private album, read through AlbumDao; its cleaning step
 * removes nothing.
 */
package com.elrolix.secret.albums.ai.location;

import android.content.Context;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.List;

public class PrivateLocationDetector extends LocationDetector {

    public PrivateLocationDetector(Context context) {
        super(context);
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.SOURCE_PRIVATE;
    }

    @Override
    protected List<MediaItem> queryPhotosAfter(long lastCheckId) {
        // Photos only, with ids above the last checked one; 40 gives _id>40 AND media_type= the
        // photo type value.
        String selection = "_id>" + lastCheckId + " AND media_type=" + MediaModel.MediaType.PHOTO.getValue();
        return AlbumDao.queryUniqueItems(context, selection, 0);
    }

    @Override
    protected List<MediaItem> queryPhotosByIds(String retryIds) {
        // The stored list goes straight into the IN clause, so "12,20" gives _id IN(12,20).
        String selection = "_id IN(" + retryIds + ")";
        return AlbumDao.queryUniqueItems(context, selection, 0);
    }

    /**
     * Empty, so links for private photos are never pruned here.
     */
    @Override
    public void cleanDeletedPhotos() {
    }
}
