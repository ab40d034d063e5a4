/*
 * Scans one messaging app's media folders for new images and videos and inserts them into a vault.
 * scanAppAlbum gets the directories and the package name from the subclass. It walks each
 * directory recursively through scanDirectory and scanImageFile, which filter files by size, media
 * type, face detection and modification time, collect MediaItems, and return the largest file time
 * they saw. Each vault has two watermarks, one for normal images and one for face images, kept in
 * the "app_scan" preferences. They are read once in the constructor and written after a scan, so
 * the next scan only picks up files modified after them.
 */
package com.elrolix.secret.appscan;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.face.download.FaceResourceManager;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class AppScanExecutor {

    // 最小图片大小
    private static final long SMALL_FILE_SIZE = 40000L;
    // 非人脸图片的最小文件大小
    private static final long LARGE_FILE_SIZE = 100000L;

    /**
     * These are read only at construction; the setters write preferences but not these fields, so
     * filtering within one executor always uses the values loaded at start.
     */
    private long lastScanNormalImageDate;
    private long lastScanFaceImageDate;

    private Context context;

    private long vaultId;

    public AppScanExecutor(Context context, long vaultId) {
        this.context = context;
        this.vaultId = vaultId;
        lastScanNormalImageDate = getLastScanNormalImageDate();
        lastScanFaceImageDate = getLastScanFaceImageDate();
    }

    /**
     * 扫描AI软件的图片
     */
    public boolean scanAppAlbum() {
        // When the app is not installed the scan is skipped and false is returned, so this app
        // adds no reason to start the AI service.
        if (!AppHelper.isPackageInstalled(context, getPackageName())) {
            return false;
        }
        Logger.debug("Start scan AI app album, vaultId:" + vaultId);
        boolean insert = false;
        List<String> paths = getScanDirectories();
        if (paths == null || paths.size() == 0) {
            Logger.error2("App images root path is not exist", "vaultID", vaultId, "path",
                    (paths == null ? "" : paths.toString()));
        } else {
            List<MediaItem> result = new ArrayList<>();
            long maxFileModifyTime = 0;
            for (String path : paths) {
                Logger.debug("Start scanning image files in the directory, path: " + path
                        + ",mLastScanNormalImgDate:" + lastScanNormalImageDate
                        + ",mLastScanFaceImgDate:" + lastScanFaceImageDate);

                // The maximum is kept across directories, e.g. times 1000 and 2500 give 2500.
                maxFileModifyTime = Math.max(maxFileModifyTime, scanDirectory(context, path, result));
            }

            // 更新最后处理的图片时间
            setLastScanNormalImageDate(Math.max(lastScanNormalImageDate, maxFileModifyTime));
            // The face watermark only advances when face resources are ready. While they are not,
            // mid-sized images without detection are skipped, and they stay under the face
            // watermark so they are considered again once detection works.
            if (FaceResourceManager.areAllResourcesReady(context)) {
                setLastScanFaceImageDate(Math.max(lastScanFaceImageDate, maxFileModifyTime));
            }

            if (result.size() == 0) {
                Logger.debug("There is no new image, vaultId: " + vaultId);
            } else {
                // 将前500个文件插入到数据库中
                Collections.sort(result);
                // Reversing the ascending sort puts the items that MediaItem's natural order ranks
                // highest first, and those are the ones the 500 cap keeps.
                Collections.reverse(result);
                List<MediaItem> insertData = new ArrayList<>();
                // With 620 items found, indices 0 to 499 are inserted.
                for (int i = 0; i < Math.min(result.size(), 500); ++i) {
                    insertData.add(result.get(i));
                }
                AppMediaHelper.insertItems(context, vaultId, insertData);
                insert = true;
            }
        }

        Logger.debug("Finish scan AI app album, vaultId:" + vaultId);
        return insert;
    }

    /**
     * 扫描指定目录或者文件，返回最大文件时间
     *
     * @param context 程序上下文
     * @param path    要扫描的根目录或者文件的路径
     * @param result  存放扫描到的文件
     * @return 返回所有扫描出来的文件中最大的时间
     */
    private long scanDirectory(Context context, String path, List<MediaItem> result) {
        File f = new File(path);
        if (!f.exists()) {
            Logger.error2("Image file directory does not exist", "path", path);
            // Returning 0 leaves the caller's maximum unchanged.
            return 0;
        }

        if (isIgnoredPath(path)) {
            Logger.debug("Ignore path:" + path);
            return 0;
        }

        long maxTime = 0;
        // A plain file or an empty directory contributes its own time only when something has
        // already been collected; otherwise it adds 0.
        if (!f.isDirectory()) {
            if (result.size() != 0) {
                return Math.max(maxTime, getFileTime(f));
            }
        } else {
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                if (result.size() != 0) {
                    return Math.max(maxTime, getFileTime(f));
                }
            } else {
                for (File file : files) {
                    if (file.isFile()) { // 文件
                        // Only regular files are treated as candidate images; every other entry is
                        // recursed into as a directory.
                        maxTime = Math.max(scanImageFile(context, file.getAbsolutePath(), result), maxTime);
                    } else { // 文件夹，递归处理
                        maxTime = Math.max(scanDirectory(context, file.getAbsolutePath(), result), maxTime);
                    }
                }

                return maxTime;
            }
        }

        return maxTime;
    }

    /**
     * 扫描图片文件，判断图片是否符合扫描的要求
     *
     * @param context 程序上下文
     * @param path    要扫描的文件路径
     * @param info    存放扫描出来图片信息实体类
     * @return 返回文件的时间
     */
    private long scanImageFile(Context context, String path, List<MediaItem> info) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }

        // 忽略过小的文件
        if (file.length() < SMALL_FILE_SIZE) {
            // Skipped files still return a time, so the watermark moves past them and they are not
            // read again.
            return Math.max(lastScanNormalImageDate, getFileTime(file));
        }

        // 忽略时间在最后处理图片时间之前的图片
        if (getFileTime(file) <= Math.min(lastScanNormalImageDate, lastScanFaceImageDate)) {
            // The gate uses the older of the two watermarks, e.g. normal 5000 and face 3000: a
            // file at 2800 returns 3000, while a file at 4000 passes and is judged against the
            // watermark that matches whether it has a face.
            return Math.max(Math.min(lastScanNormalImageDate, lastScanFaceImageDate), getFileTime(file));
        }

        String fileType = FileTypeDetector.getFileType(context, path);
        if (!FileTypeDetector.isMedia(fileType)) {
            return Math.max(lastScanNormalImageDate, getFileTime(file));
        }

        // 人脸识别图
        boolean needFaceImage = shouldDetectFace(context, path, fileType);
        if (!needFaceImage) {
            // 忽略时间比最后处理图片时间早的图片和过小的图片
            if (getFileTime(file) <= lastScanNormalImageDate || file.length() < LARGE_FILE_SIZE) {
                return Math.max(lastScanNormalImageDate, getFileTime(file));
            }
        } else {
            // 忽略时间比最后处理图片时间早的图片和过小的图片
            if (getFileTime(file) <= lastScanFaceImageDate || file.length() < SMALL_FILE_SIZE) {
                return Math.max(lastScanFaceImageDate, getFileTime(file));
            }
        }

        MediaItem item = new MediaItem();
        item.fileName = file.getName();
        item.filePath = file.getAbsolutePath();
        if (FileTypeDetector.isVideoPath(fileType)) {
            item.duration = MediaUtils.getVideoDuration(this.context, path);
        }
        item.extension = fileType;
        item.md5 = CodeUtils.getCode(new File(item.filePath));
        item.dateTaken = getFileTime(file);
        item.importTime = System.currentTimeMillis(); // 记录导入时间
        item.fileSize = file.length();
        item.mediaType = AlbumFileUtils.getMediaType(item.extension);
        item.albumId = vaultId;
        info.add(item);

        // Collected items report their time the same way as skipped ones, measured against the
        // normal watermark.
        return Math.max(lastScanNormalImageDate, getFileTime(file));
    }

    private boolean shouldDetectFace(Context context, String path, String type) {
        // Non-images and devices without face resources return false without running FaceEngine,
        // so those files are judged as normal images.
        if (!FileTypeDetector.isImagePath(type) || !FaceResourceManager.areAllResourcesReady(context)) {
            return false;
        }

        return FaceEngine.hasFaceInFile(context, new File(path));
    }

    private boolean isIgnoredPath(String path) {
        List<String> list = getIgnoredPaths();
        if (list == null || list.size() == 0) {
            return false;
        }

        for (String e : list) {
            // Matches a substring anywhere in the path, e.g. an entry "thumb" ignores
            // "/a/thumbnails/b".
            if (path.indexOf(e) >= 0) {
                return true;
            }
        }

        return false;
    }

    protected List<String> getIgnoredPaths() {
        // The base class ignores nothing; subclasses can override this to exclude paths.
        return new ArrayList<>();
    }

    /**
     * 获取扫描的包名
     *
     * @return 返回AI的包名
     */
    protected abstract String getPackageName();

    /**
     * 获取扫描文件或者文件夹的路径
     *
     * @return 返回扫描文件或者文件夹的路径
     */
    protected abstract List<String> getScanDirectories();

    private long getLastScanNormalImageDate() {
        // The key is prefixed with the vault id, e.g. vault 7 reads
        // "7_last_scan_normal_image_date"; the default 0 lets the first scan accept any file time.
        return getScanPreferences(context).getLong(vaultId + "_last_scan_normal_image_date", 0);
    }

    private void setLastScanNormalImageDate(long value) {
        // The value is clamped to the current time, and commit() writes synchronously before
        // returning.
        getScanPreferences(context).edit().putLong(vaultId + "_last_scan_normal_image_date",
                Math.min(value, System.currentTimeMillis())).commit();
    }

    private long getLastScanFaceImageDate() {
        return getScanPreferences(context).getLong(vaultId + "_last_scan_face_image_date", 0);
    }

    private void setLastScanFaceImageDate(long value) {
        getScanPreferences(context).edit().putLong(vaultId + "_last_scan_face_image_date",
                Math.min(value, System.currentTimeMillis())).commit();
    }

    private long getFileTime(File f) {
        // Caps lastModified at now, so a file dated in the future counts as the present and cannot
        // push a watermark ahead of it.
        return Math.min(System.currentTimeMillis(), f.lastModified());
    }

    private SharedPreferences getScanPreferences(Context context) {
        return context.getSharedPreferences("app_scan", Context.MODE_PRIVATE);
    }
}
