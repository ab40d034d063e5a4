/*
 * Feeds photos from the private album to BaseFaceDetector, and does no cleanup of face records.
 */
package com.elrolix.secret.albums.ai.face;

import android.content.Context;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.List;

/**
 * 私密相册人脸识别
 */
public class PrivateFaceDetector extends BaseFaceDetector {
    /**
     * Does nothing, so face records of removed private photos remain.
     */
    @Override
    public void removeDeletedFaces() {
    }

    public PrivateFaceDetector(Context context) {
        super(context);
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.SOURCE_PRIVATE;
    }

    @Override
    protected List<MediaModel.MediaItem> getPhotosAfter(long checkId) {
        // Selects photo-type rows with _id above checkId; a checkId of 0 selects all of them.
        String selection = "_id>" + checkId + " AND media_type=" + MediaModel.MediaType.PHOTO.getValue();
        return AlbumDao.queryUniqueItems(context, selection, 0);
    }
}
