package com.elrolix.secret.common.utils;

import com.elrolix.secret.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way codes: the MD5 of a string or of a file's content, as 32 lowercase hex digits.
 */
public class CodeUtils {

    private CodeUtils() {
    }

    /**
     * The MD5 of the string's UTF-8 bytes; null gives null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A file name made from the text (its code), safe on every file system.
     */
    public static String toFileName(String text) {
        return encode(text);
    }

    /**
     * The MD5 of the file's content, or null when it can't be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = newDigest();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            Logger.error("md5 of file failed: " + e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String md5(File file) {
        return getFileMd5(file);
    }

    public static String getMd5(File file) {
        return getFileMd5(file);
    }

    public static String encodeFile(File file) {
        return getFileMd5(file);
    }

    public static String getCode(File file) {
        return getFileMd5(file);
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
