/*
 * Supplies device images to the BaseFaceDetector scan and removes face records whose device photos
 * are gone.
 */
package com.elrolix.secret.albums.ai.face;

import android.content.Context;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.List;

/**
 * 设备人脸识别
 */
public class DeviceFaceDetector extends BaseFaceDetector {

    public DeviceFaceDetector(Context context) {
        super(context);
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.SOURCE_DEVICE;
    }

    @Override
    protected List<MediaModel.MediaItem> getPhotosAfter(long checkId) {
        // Device images with ids above checkId come from MediaFileQuery.queryImagesAfterId.
        return MediaFileQuery.queryImagesAfterId(context, checkId);
    }

    @Override
    public void removeDeletedFaces() {
        SourceType sourceType = getSourceType();
        //删除已经删除的人脸扫描记录
        List<Long> srcIds = FaceDataDb.getSourcePhotoIds(context, sourceType.getCode());
        if (srcIds.size() == 0) {
            return;
        }
        // Only the recorded ids that filterMissingIds returns are deleted from face data; a null
        // or empty result leaves every record.
        List<Long> deletedSrcIds = MediaFileQuery.filterMissingIds(context, srcIds);
        if (deletedSrcIds == null || deletedSrcIds.size() == 0) {
            Logger.debug("There is no deleted photo");
            return;
        }

        // Deletes by the SOURCE_DEVICE_VALUE constant rather than the source type's code.
        FaceDataDb.deleteFacePhotos(context, deletedSrcIds, AlbumConstants.SOURCE_DEVICE_VALUE);
    }
}
