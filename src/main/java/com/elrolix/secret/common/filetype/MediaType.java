/*
 * Maps each recognised format to a MIME type and a set of extensions. matches tests a name or path
 * against that set. The static helpers group the constants into all, image and video sets, and
 * each call returns a new EnumSet that callers may change.
 */
package com.elrolix.secret.common.filetype;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Image and video formats the app recognises, each with its MIME type and file extensions.
 */
public enum MediaType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi"),
    FLV("video/x-flv", "flv"),
    RMVB("application/vnd.rn-realmedia-vbr", "rmvb", "rm");

    private final String mimeType;
    private final Set<String> extensions;

    MediaType(String mimeType, String... extensions) {
        this.mimeType = mimeType;
        // matches lowercases only the target, so extensions here must be given in lowercase.
        this.extensions = new java.util.HashSet<>(Arrays.asList(extensions));
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * True when the target is one of the extensions (without the dot) or a path or name ending in
     * ".extension", ignoring case.
     */
    public boolean matches(String target) {
        if (target == null) {
            return false;
        }
        String lower = target.toLowerCase(Locale.US);
        for (String extension : extensions) {
            // The dot keeps a name like "clipng" from matching PNG, while both "Photo.PNG" and
            // "png" match.
            if (lower.equals(extension) || lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public static Set<MediaType> allTypes() {
        return EnumSet.allOf(MediaType.class);
    }

    public static Set<MediaType> imageTypes() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MediaType> videoTypes() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI, FLV, RMVB);
    }
}
