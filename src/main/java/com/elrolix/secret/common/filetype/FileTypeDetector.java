/*
 * Works out a file's type string, first from its name's extension and otherwise by matching the
 * hex of its first ten bytes against known signatures. MediaType lists then classify that type or
 * a path as image or video. The type checks (isImage, isVideo, isGif) read the file on disk, while
 * the path checks only test the given string.
 */
package com.elrolix.secret.common.filetype;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Detects file types from the file extension or the header bytes of the file.
 */
public class FileTypeDetector {

    /**
     * Keys are upper-case hex signatures and values are the extension reported when a signature is
     * found in the file's header hex.
     */
    private static final Map<String, String> EXTENSION_BY_HEADER;

    static {
        EXTENSION_BY_HEADER = new HashMap<String, String>();

        EXTENSION_BY_HEADER.put("FFD8FF", "jpg");
        EXTENSION_BY_HEADER.put("89504E470D0A", "png");
        EXTENSION_BY_HEADER.put("47494638", "gif");
        EXTENSION_BY_HEADER.put("424D", "bmp");
        EXTENSION_BY_HEADER.put("52494646", "webp"); // image codes
        EXTENSION_BY_HEADER.put("2E524D46", "rmvb");
        EXTENSION_BY_HEADER.put("0014667479706973", "mp4");
        EXTENSION_BY_HEADER.put("0018667479703367", "mp4");
        EXTENSION_BY_HEADER.put("1C667479704D534E", "mp4");
        EXTENSION_BY_HEADER.put("667479707174", "mov");
        EXTENSION_BY_HEADER.put("667479706D70", "m4v");
        EXTENSION_BY_HEADER.put("415649204C", "avi");
        EXTENSION_BY_HEADER.put("01BA", "mpg");
        EXTENSION_BY_HEADER.put("1A45DFA3", "mkv");
        EXTENSION_BY_HEADER.put("464C5601", "flv");
        EXTENSION_BY_HEADER.put("1466747970336770", "3gp");
        EXTENSION_BY_HEADER.put("2066747970336770", "3g2"); // video codes
    }

    private FileTypeDetector() {
    }

    /**
     * The URI is first resolved to a path by MediaUtils, and a null path gives "".
     */
    public static String getFileType(Context context, Uri uri) {
        return getFileType(context, MediaUtils.getPathFromUri(context, uri));
    }

    /**
     * A readable extension wins without reading the file. Header sniffing runs only when the name
     * has no usable extension.
     */
    public static String getFileType(Context context, String filePath) {
        if (filePath == null) {
            return "";
        }
        String fileType = getExtensionFromPath(filePath);
        if (!TextUtils.isEmpty(fileType)) {
            return fileType;
        }

        // try detect by file head
        String fileHead = readFileHeader(context, filePath);
        // An empty header string means the file could not be opened or read.
        if (!TextUtils.isEmpty(fileHead)) {
            for (String fileHeader : EXTENSION_BY_HEADER.keySet()) {
                // Uses contains, so a signature may sit anywhere in the 20-char header hex.
                // HashMap order is unspecified, so when several keys are present, which one wins
                // is not fixed.
                if (fileHead.contains(fileHeader)) {
                    fileType = EXTENSION_BY_HEADER.get(fileHeader);
                    Logger.verbose("Obtain file type from file head, fileType:" + fileType + ",filePath:" + filePath);
                    break;
                }
            }
        }

        // When no signature matches, this is still the "" from getExtensionFromPath.
        return fileType;
    }

    /**
     * Returns "" for null, a missing file, or a name with no dot after its first character, such
     * as ".nomedia". Case is kept: "clip.MP4" gives "MP4", and "x." gives "".
     */
    public static String getExtensionFromPath(String filePath) {
        if (filePath == null) {
            return "";
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }

        String fileType = "";
        int i = file.getName().lastIndexOf(".");
        if (i > 0) {
            fileType = file.getName().substring(i + 1, file.getName().length());
            Logger.verbose("Obtain file type from file path, fileType:" + fileType + ",filePath:" + filePath);
        }
        return fileType;
    }

    /**
     * Tries MediaType.allTypes in order. With no match it falls back to MP4 for video paths and
     * JPEG otherwise, so it never returns null.
     */
    public static MediaType findMediaType(String target) {
        for (MediaType mediaType : MediaType.allTypes()) {
            if (mediaType.matches(target)) {
                return mediaType;
            }
        }
        if (FileTypeDetector.isVideoPath(target)) {
            return MediaType.MP4;
        } else {
            return MediaType.JPEG;
        }
    }

    /**
     * Passes the detected type, such as "png", to isImagePath rather than the path itself.
     */
    public static boolean isImage(Context context, String filePath) {
        String fileType = getFileType(context, filePath);
        return isImagePath(fileType);
    }

    public static boolean isVideo(Context context, String filePath) {
        String fileType = getFileType(context, filePath);
        return isVideoPath(fileType);
    }

    /**
     * Exact lower-case comparison, so an extension of "GIF" gives false.
     */
    public static boolean isGif(Context context, String filePath) {
        String fileType = getFileType(context, filePath);
        return "gif".equals(fileType);
    }

    /**
     * Looks only at the string and never touches the file.
     */
    public static boolean isVideoPath(String filePath) {
        for (MediaType mediaType : MediaType.videoTypes()) {
            if (mediaType.matches(filePath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImagePath(String filePath) {
        for (MediaType mediaType : MediaType.imageTypes()) {
            if (mediaType.matches(filePath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMedia(String filePath) {
        return isImagePath(filePath) || isVideoPath(filePath);
    }

    /**
     * Any exception, such as a missing file or denied access, yields "". The stream is closed in
     * finally whether or not reading succeeded.
     */
    private static String readFileHeader(Context context, String filePath) {
        String fileHead = "";
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            fileHead = readHeader(is);
        } catch (Exception e) {
            return fileHead;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return fileHead;
    }

    /**
     * Reads at most ten bytes in one call. If fewer arrive, the remaining buffer bytes stay 0 and
     * show as "00".
     */
    private static String readHeader(InputStream is) throws Exception {
        byte[] buf = new byte[10];
        is.read(buf, 0, buf.length);
        return bytesToHex(buf);
    }

    /**
     * Returns null only for a null or empty array. Here the array always has ten bytes, so the
     * result is 20 hex chars.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension: byte -1 becomes 255, which gives "FF".
            int value = bytes[i] & 0xFF;
            String src = Integer.toHexString(value).toUpperCase();
            // Pads single digits, so byte 5 gives "05" and each byte always takes two chars.
            if (src.length() < 2) {
                sb.append(0);
            }
            sb.append(src);
        }
        return sb.toString();
    }

}
