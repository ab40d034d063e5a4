/*
 * Computes MD5 digests of byte arrays or files and renders them as lowercase hex or Base64. The
 * Base64 helpers use Android's Base64 with DEFAULT flags, whose encoder output ends in a line
 * break. A missing MD5 provider surfaces as RuntimeException, and file read errors pass out as
 * IOException.
 */
package com.elrolix.secret.log.reporter.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash 工具类
 *
 */
public class HashUtil {

    public static String encodeBase64(byte[] binaryData) {
        // DEFAULT also wraps long output into lines; a 16-byte MD5 gives 24 chars plus a trailing
        // newline.
        return new String(Base64.encode(binaryData, Base64.DEFAULT));
    }

    public static byte[] decodeBase64(String base64String) {
        return Base64.decode(base64String, Base64.DEFAULT);
    }

    public static byte[] md5(byte[] bytes) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found.");
        }

        md5.update(bytes);

        return md5.digest();
    }

    public static byte[] md5OfFile(String filename) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[4096];
            // The file is read in 4096-byte blocks, so it is never loaded whole.
            InputStream in = new FileInputStream(new File(filename));
            int length;
            while ((length = in.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }

            in.close();

            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found.");
        }
    }

    public static String md5Hex(byte[] bytes) {
        return toHex(md5(bytes));
    }

    public static String md5HexOfFile(String filename) throws IOException {
        return toHex(md5OfFile(filename));
    }

    public static String md5Base64(byte[] bytes) {
        return encodeBase64(md5(bytes));
    }

    public static String md5Base64OfFile(String filename) throws IOException {
        return encodeBase64(md5OfFile(filename));
    }

    public static String toHex(byte[] bytes) {
        // A null input yields an empty string. Otherwise two chars are produced per byte, so an
        // MD5 gives 32.
        if (bytes == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // %02x on a byte prints its unsigned value: byte -1 becomes "ff".
            builder.append(String.format("%02x", bytes[i]));
        }

        return builder.toString();
    }
}
