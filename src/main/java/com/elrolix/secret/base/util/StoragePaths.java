/*
 * Each data folder path is built from getRootDir through dir(), and a public export folder is
 * handled separately. getRootDir does not create the root itself; the first getter that goes
 * through dir() creates it together with its subfolder.
 */
package com.elrolix.secret.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's directories. The root lies on external storage (outside the app's own folder), so
 * what it holds survives a reinstall; each getter creates its directory.
 */
public class StoragePaths {

    private static final String ROOT_NAME = ".SafeSecret";

    private StoragePaths() {
    }

    public static String getRootDir(Context context) {
        File root = new File(Environment.getExternalStorageDirectory(), ROOT_NAME);
        return root.getAbsolutePath();
    }

    private static String dir(Context context, String name) {
        File dir = new File(getRootDir(context), name);
        // The result of prepareDir is not checked, so the path is returned even when the directory
        // could not be created, for example without storage access.
        FileUtils.prepareDir(dir);
        return dir.getAbsolutePath();
    }

    public static String getScreenshotDir(Context context) {
        return dir(context, "screenshot");
    }

    public static String getFaceDir(Context context) {
        return dir(context, "face");
    }

    public static String getIntruderDir(Context context) {
        return dir(context, "intruder");
    }

    public static String getIntruderPhotoDir(Context context) {
        // mkdirs creates intruder and intruder/photo in one step, so this works before
        // getIntruderDir has ever been called.
        return dir(context, "intruder" + File.separator + "photo");
    }

    public static String getDownloadDir(Context context) {
        return dir(context, "download");
    }

    public static String getPeopleDir(Context context) {
        return dir(context, "people");
    }

    public static File getAvatarDir(Context context) {
        return new File(dir(context, "avatar"));
    }

    public static String getPhotoDirectory(Context context) {
        return dir(context, "photo");
    }

    public static String getVideoDirectory(Context context) {
        return dir(context, "video");
    }

    public static String getFileDirectory(Context context) {
        return dir(context, "file");
    }

    /**
     * Exported photos and videos go to the public pictures folder, other files to downloads.
     */
    public static String getExportDirectory(Context context, boolean isMedia) {
        // For example, isMedia true gives <pictures>/SafeSecret and false gives
        // <downloads>/SafeSecret; either folder is created if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(
                isMedia ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        File export = new File(dir, "SafeSecret");
        FileUtils.prepareDir(export);
        return export.getAbsolutePath();
    }

    public static String getServiceAgreementPath(Context context) {
        // Only the agreement directory is created; the html file itself is not written here.
        return dir(context, "agreement") + File.separator + "service.html";
    }

    public static String getPrivacyAgreementPath(Context context) {
        return dir(context, "agreement") + File.separator + "privacy.html";
    }

    public static String getPrivacyFilePath(Context context) {
        return getPrivacyAgreementPath(context);
    }
}
