/*
 * Feeds photos from the third-party app media table to BaseFaceDetector and removes face records
 * whose files no longer exist. It reports itself disabled while an app scan runs.
 */
package com.elrolix.secret.albums.ai.face;

import android.content.Context;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.appscan.AppScanManager;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThirdAppFaceDetector extends BaseFaceDetector {

    public ThirdAppFaceDetector(Context context) {
        super(context);
    }

    @Override
    protected SourceType getSourceType() {
        return SourceType.SOURCE_THIRD_APP;
    }

    @Override
    protected List<MediaModel.MediaItem> getPhotosAfter(long checkId) {
        String selection = "_id>" + checkId + " AND media_type=" + MediaModel.MediaType.PHOTO.getValue();
        return AppMediaHelper.queryItems(context, selection, 0);
    }

    @Override
    public void removeDeletedFaces() {
        SourceType sourceType = getSourceType();
        //删除已经删除的人脸扫描记录
        List<Long> srcIds = FaceDataDb.getSourcePhotoIds(context, sourceType.getCode());
        if (srcIds.size() == 0) {
            return;
        }
        // Joins the ids into a comma list and drops the trailing comma, so ids 5 and 9 give _id IN
        // (5,9). The empty check above guarantees at least one id.
        StringBuffer sb = new StringBuffer();
        for (Long id : srcIds) {
            sb.append(id.longValue()).append(",");
        }
        String selection = "_id IN (" + sb.substring(0, sb.length() - 1) + ")";
        List<MediaModel.MediaItem> migratedMedias = AppMediaHelper.queryItems(context, selection, 0);
        if (migratedMedias == null || migratedMedias.size() == 0) {
            Logger.debug("[ThirdApp-Face]There is no deleted photo");
            return;
        }
        List<Long> deletedSrcIds = new ArrayList<>();
        // Only recorded rows still in the app media table whose file is gone are removed, from
        // both that table and face data. Ids with no row left are kept.
        for (MediaModel.MediaItem m : migratedMedias) {
            File file = new File(m.filePath);
            if (!file.exists()) {
                deletedSrcIds.add(m.mediaId);
            }
        }
        //同步清理图片表
        AppMediaHelper.deleteByIds(context, deletedSrcIds);
        FaceDataDb.deleteFacePhotos(context, deletedSrcIds, sourceType.getCode());
    }

    @Override
    public boolean isEnabled() {
        // False while AppScanManager reports that a scan is in progress.
        return !AppScanManager.isRunning();
    }
}
