/*
 * Runs face detection over one photo source and records which people appear in which photos.
 * Subclasses supply the source type and a query for photos with ids above a check id.
 * detectNewFaces sorts that batch and scans up to 201 photos. Each face is linked to an existing
 * or newly inserted person, and self and multi-face flags are set through listener callbacks. The
 * highest processed id is then stored per source in the "ai_detect" preferences, so the next call
 * resumes after it. updateFaceTags rescans every photo only to set self flags.
 */
package com.elrolix.secret.albums.ai.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrolix.secret.albums.ai.AIService;
import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.face.FaceStore;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 人脸识别
 */
public abstract class BaseFaceDetector {


    /**
     * Prefix of the per-source preference key that holds the highest media id already scanned.
     */
    private static final String checkIdKeyPrefix = "key_face_last_check_id_";
    protected Context context;

    public BaseFaceDetector(Context context) {
        this.context = context;
    }

    protected abstract SourceType getSourceType();

    /**
     * Returns this source's photos with id greater than checkId; the subclasses filter on
     * _id>checkId, so 0 yields every photo.
     */
    protected abstract List<MediaModel.MediaItem> getPhotosAfter(long checkId);

    /**
     * 更新人事标签
     */
    public void updateFaceTags() {
        // Reads no check id and stores none, and creates or links no people; it only sets self
        // flags on every photo of the source.
        SourceType sourceType = getSourceType();
        // 从头获取全部图片
        List<MediaModel.MediaItem> items = getPhotosAfter(0);
        for (MediaModel.MediaItem item : items) {
            FaceAvatars.tagPhotosWithFace(this.context, item, sourceType.getCode());
        }

    }


    /**
     * Ascending media id.
     */
    static final Comparator<MediaModel.MediaItem> ID_ORDER = new Comparator<MediaModel.MediaItem>() {
        @Override
        public int compare(MediaModel.MediaItem a, MediaModel.MediaItem b) {
            // Long.compare keeps the sign right for any two ids, where subtracting and casting to
            // int could overflow.
            return Long.compare(a.mediaId, b.mediaId);
        }
    };

    /**
     * 检查新增的图片
     */
    public synchronized void detectNewFaces() {
        SharedPreferences sp = getPreferences();
        SourceType sourceType = getSourceType();
        String key = buildCheckIdKey(sourceType);
        //获取last id
        long checkId = sp.getLong(key, 0);
        //获取checkId后所有的图片
        List<MediaModel.MediaItem> photos = getPhotosAfter(checkId);
        if (photos == null || photos.size() == 0) {
            Logger.debug("check face, photos are not changed, sourceType:" + sourceType.getCode() + ",lastCheckId:" + checkId);
            return;
        }
        //排序，取最大的id值作为新的last id
        Collections.sort(photos, ID_ORDER);
        Logger.debug("[" + this.getClass().getSimpleName() + "]start to face detect, data " + photos.toString());
        // Photos go in id order, so the stored check id (the largest id handled in this call) has
        // every lower id behind it and the photos past the cap come next time.
        long maxPhotoId = 0;
        for (int i = 0; i < photos.size(); i++) {
            final MediaModel.MediaItem item = photos.get(i);
            if (i > 200) {
                //每次最多处理前201张图片
                break;
            }
            // detectFacesInPhoto calls these synchronously: onProgress once per face resolved to a
            // person id, onStart once if any face matches a known face, and onComplete once if the
            // photo has more than one face.
            detectFacesInPhoto(context, item, new AIService.ScanListener() {
                @Override
                public void onProgress(long personId) {
                    // Two faces of the same person in one photo give two calls here.
                    FaceDataDb.insertFacePhoto(context, personId, item, getSourceType().getCode(), AccountState.current.level);
                }

                @Override
                public void onStart() {
                    //照片中有认识的人
                    FaceDataDb.setSelfFlag(context, item.mediaId, getSourceType().getCode(), true);
                }

                @Override
                public void onComplete() {
                    //照片中有多张人脸
                    FaceDataDb.setCollageFlag(context, item.mediaId, getSourceType().getCode(), true);
                }
            });
            // The batch is sorted, so this ends as the id of the last processed photo; photos
            // skipped for a missing file or no faces still advance it and are not retried.
            maxPhotoId = Math.max(maxPhotoId, item.mediaId);
        }
        //更新last id
        getPreferences().edit().putLong(buildCheckIdKey(getSourceType()), maxPhotoId).commit();
    }

    /**
     * Static and synchronized on the class, so person lookup and insertion from all detector
     * instances never interleave.
     */
    private static synchronized void detectFacesInPhoto(Context context, MediaModel.MediaItem item, final AIService.ScanListener listener) {
        // An empty or missing file path gives no callbacks.
        if (TextUtils.isEmpty(item.filePath) || !new File(item.filePath).exists()) {
            return;
        }

        File imageFile = new File(item.filePath);
        List<FaceEngine.FaceInfo> faces = FaceEngine.detectFacesInFile(context, imageFile);
        if (faces == null || faces.size() == 0) {
            Logger.debug("There is no face, path: " + item.filePath);
            return;
        }
        boolean hasIntimate = false;
        long faceCount = faces.size();
        for (FaceEngine.FaceInfo faceInfo : faces) {
            // Every stored person of all sources is checked, and the first person with a matching
            // feature wins.
            long personId = findPersonId(context, faceInfo.feature);
            if (personId == -1) {
                // An unknown face becomes a new person, marked when the photo holds more than one
                // face; a failed insert (-1) skips the face with no callback, though it still
                // counts in faceCount.
                personId = FaceDataDb.insertPerson(context, faceInfo, faces.size() > 1);
                if (personId == -1) {
                    continue;
                }
                FaceDataDb.updatePersonAvatar(context, personId, FaceAvatars.cropFaceAvatar(context, personId, item.filePath, faceInfo));
            } else {
                Logger.debug("people exist, path:" + item.filePath);
            }
            listener.onProgress(personId);
            // After one face matches a known face, the rest skip the FaceStore lookup.
            if (!hasIntimate) {
                hasIntimate = hasKnownFace(context, faceInfo);
            }
        }
        if (hasIntimate) {
            listener.onStart();
        }
        if (faceCount > 1) {
            listener.onComplete();
        }
    }

    /**
     * Returns the first person id, in getPeople order, with a stored feature that matchFeatures
     * accepts, or -1 if none matches or there are no people.
     */
    private static long findPersonId(Context context, byte[] feature) {
        List<FaceRecord> peoples = FaceDataDb.getPeople(context, AlbumConstants.SOURCE_ALL_VALUE, 0);
        for (FaceRecord people : peoples) {
            List<byte[]> faceFeatures = people.getFeatures();
            for (byte[] f : faceFeatures) {
                if (FaceEngine.matchFeatures(feature, f)) {
                    return people.id;
                }
            }
        }
        return -1;
    }

    private static boolean hasKnownFace(Context context, FaceEngine.FaceInfo faceInfo) {
        List<FaceStore.FaceRecord> knownFaces = FaceStore.getFaces(context);
        for (FaceStore.FaceRecord knownFace : knownFaces) {
            if (FaceEngine.matchFeatures(faceInfo.feature, knownFace.feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除已删除对应数据的人脸
     */
    public abstract void removeDeletedFaces();


    public boolean isEnabled() {
        return true;
    }



    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("ai_detect", Context.MODE_PRIVATE);
    }

    /**
     * For example, a source code of 2 gives key_face_last_check_id_2, so each source keeps its own
     * check id.
     */
    private static String buildCheckIdKey(SourceType sourceType) {
        return checkIdKeyPrefix + sourceType.getCode();
    }
}
