/*
 * Small file helpers that log a failure and report it as a false or null return rather than
 * throwing, except readString and readText, which pass the IOException on. Writers and copies
 * first call prepareFile, which creates missing parent directories through prepareDir. Every
 * stream opened here is closed in a finally block by closeQuietly, which drops errors raised on
 * close.
 */
package com.elrolix.secret.base.util;

import com.elrolix.secret.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: read/write text, copy, prepare and delete files and directories.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Returns the file's content as UTF-8 text, or null when it can't be read.
     */
    public static String readFile(File file) {
        // A missing path or a directory returns null without logging; only an open or read failure
        // is logged.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // readString closes the stream even when reading fails.
            return readString(new FileInputStream(file));
        } catch (IOException e) {
            Logger.error("read file error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the text to the path, creating parent directories. Returns false on failure.
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        if (!prepareFile(file)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // A null content leaves an empty file, and earlier content is replaced because the
            // stream is not opened in append mode.
            os.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error("write file error: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream, so every chunk of up to 8192 bytes is kept.
            // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
            // chunks still decodes.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(is);
        }
    }

    public static String readText(InputStream is) throws IOException {
        return readString(is);
    }

    public static boolean copyFile(File source, File target) {
        // A missing source returns false without touching the target.
        if (source == null || !source.isFile()) {
            return false;
        }
        try {
            return copyToFile(target, new FileInputStream(source));
        } catch (IOException e) {
            Logger.error("copy file error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the stream into the file (replacing it) and closes the stream. Returns false on failure.
     */
    public static boolean copyToFile(File target, InputStream is) {
        if (!prepareFile(target)) {
            // The caller hands the stream over, so it is closed on this early return too.
            closeQuietly(is);
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            Logger.error("copy stream error: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    public static boolean copyStreamToFile(File target, InputStream is) {
        return copyToFile(target, is);
    }

    /**
     * Makes sure the parent directory exists; true when the file can then be written.
     */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        // An existing directory at the file's path fails, since it can't be opened for writing.
        // The path is made absolute first so that a bare name like "a.txt" still has a parent.
        return parent != null && prepareDir(parent) && (!file.isDirectory());
    }

    public static boolean prepareDir(File dir) {
        if (dir == null) {
            return false;
        }
        // The second isDirectory covers mkdirs returning false because the directory already
        // exists by then.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory. Their
                    // results are not checked, so the return value only says whether this file or
                    // directory itself was removed.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
