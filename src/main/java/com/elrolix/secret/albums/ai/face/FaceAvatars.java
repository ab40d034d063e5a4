/*
 * Crops and saves per-person face avatars, and tags photos that contain a known face.
 * cropFaceAvatar loads the photo with its orientation applied and widens the face box by a quarter
 * of its size on each side. It clamps the box to the image and passes the crop to saveFaceAvatar,
 * which writes a JPEG under the person's folder. Any failure falls back to the original photo
 * path. tagPhotosWithFace detects faces and sets a photo's self flag when one of them matches
 * FaceStore.
 */
package com.elrolix.secret.albums.ai.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.face.FaceStore;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.elrolix.secret.facedetect.image.ImageUtils;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FaceAvatars {

    /**
     * 裁剪人脸头像，人脸区域四周各扩大1/4，失败时返回原图路径
     */
    public static String cropFaceAvatar(Context context, long personId, String photoPath, FaceEngine.FaceInfo faceInfo) {
        if (faceInfo.rect == null) {
            return photoPath;
        }
        final Rect rect = faceInfo.rect;
        final int avatarWidth = Math.abs(rect.right - rect.left);
        final int avatarHeight = Math.abs(rect.bottom - rect.top);
        Bitmap photoBitmap = ImageUtils.loadOrientedBitmap(context, photoPath);
        Rect newRect = new Rect();
        // Example: face box 100,100 to 200,220 (100×120) gains 25 px left and right and 30 px top
        // and bottom, giving 75,70 to 225,250. On a 210×300 bitmap the right edge clamps to 210,
        // so the crop is 135×180.
        newRect.right = Math.min(photoBitmap.getWidth(), rect.right + (avatarWidth / 4));
        newRect.left = Math.max(0, rect.left - (avatarWidth / 4));
        newRect.bottom = Math.min(photoBitmap.getHeight(), rect.bottom + (avatarHeight / 4));
        newRect.top = Math.max(0, rect.top - (avatarHeight / 4));
        int newRectWidth = Math.abs(newRect.right - newRect.left);
        int newRectHeight = Math.abs(newRect.bottom - newRect.top);
        // These checks keep left+width and top+height inside the bitmap, which Bitmap.createBitmap
        // requires.
        if (newRect.left + newRectWidth > photoBitmap.getWidth()) {
            newRectWidth = photoBitmap.getWidth() - newRect.left;
        }
        if (newRect.top + newRectHeight > photoBitmap.getHeight()) {
            newRectHeight = photoBitmap.getHeight() - newRect.top;
        }
        Bitmap avatar;
        if (newRectWidth > 0 && newRectHeight > 0) {
            avatar = Bitmap.createBitmap(photoBitmap, newRect.left, newRect.top, newRectWidth, newRectHeight);
        }else {
            avatar = Bitmap.createBitmap(photoBitmap, rect.left, rect.top, avatarWidth, avatarHeight);
            Logger.error2("scale people face error, use old area");
        }
        String avatarPath = null;
        if (avatar != null) {
            avatarPath = saveFaceAvatar(context, personId, avatar);
            avatar.recycle();
        }
        photoBitmap.recycle();
        // An empty avatar path means the save failed, so the caller gets the source photo path.
        return TextUtils.isEmpty(avatarPath) ? photoPath : avatarPath;
    }

    private static String saveFaceAvatar(Context context, long personId, Bitmap bitmap) {
        // Avatars are written under the people directory in a folder named by the person id.
        File root = new File(StoragePaths.getPeopleDir(context) + File.separator + personId);
        if (!root.exists()) {
            root.mkdirs();
        }
        FileUtils.prepareDir(root);
        final File dest = new File(root, buildAvatarFileName(personId));
        FileOutputStream os = null;
        String ret = null;
        try {
            os = new FileOutputStream(dest);
            // JPEG at quality 80; a false return becomes an IOException, so ret stays null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
                throw new IOException("compress people avatar failed");
            }
            os.flush();
            ret = dest.getAbsolutePath();
            Logger.debug("create people avatar success, path:" + dest.getAbsolutePath());
        } catch (Exception ex) {
            Logger.debug("save people avatar error", ex);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                }
            }
        }
        // Null when opening, compressing or writing failed; errors from close are ignored.
        return ret;
    }

    private static String buildAvatarFileName(long personId) {
        // The current time in milliseconds makes each call's file name new, for example
        // 1700000000000_7.jpg for person 7.
        return System.currentTimeMillis() + "_" + personId + ".jpg";
    }


    /**
     * 人脸扫描，给识别出来的熟人联系人打上标签
     */
    public static void tagPhotosWithFace(Context context, MediaModel.MediaItem item, int sourceValue) {
        // No file-existence check is made here, and flags are only set, never cleared: at most
        // once per photo, on the first face that matches.
        File imageFile = new File(item.filePath);
        List<FaceEngine.FaceInfo> faces = FaceEngine.detectFacesInFile(context, imageFile);
        if (faces == null || faces.size() == 0) {
            Logger.debug("There is no face, path: " + item.filePath);
            return;
        }
        for (FaceEngine.FaceInfo faceInfo : faces) {
            if (hasKnownFace(context, faceInfo)) {
                FaceDataDb.setSelfFlag(context, item.mediaId, sourceValue, true);
                break;
            }
        }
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

}
