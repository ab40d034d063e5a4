/*
 * Extracts every entry of a zip file into a destination directory, creating directories and parent
 * folders as needed and overwriting files that already exist. Each entry's path is checked against
 * the destination before anything is created, and extraction stops with an IOException at the
 * first entry that would land outside it. Entries written before a failure stay on disk.
 */
package com.elrolix.secret.facelock.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private ZipExtractor() {
    }

    /**
     * Both the entry file and the zip stream are closed in finally blocks, so an exception in the
     * middle of an entry still releases them.
     */
    public static void unzip(String zipFilePath, String destPath) throws Exception {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String zipEntryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Drops the trailing slash from directory entries, so "assets/" becomes
                    // "assets".
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    File dir = new File(destPath + File.separator + zipEntryName);
                    checkInsideDest(dir, destPath);
                    dir.mkdirs();
                } else {
                    File file = new File(destPath + File.separator + zipEntryName);
                    checkInsideDest(file, destPath);
                    if (!file.exists()) {
                        // Parents are created because a file entry can come before its directory
                        // entry, or without one.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each loop copies exactly one entry.
                        while((len = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }


            }
        } finally {
            zipInputStream.close();
        }
    }

    // Rejects entries whose names resolve to a location outside the destination directory.
    private static void checkInsideDest(File file, String destPath) throws IOException {
        // Canonical paths resolve ".." segments; the separator in the prefix test stops
        // "/data/out2" from passing for "/data/out".
        String destCanonical = new File(destPath).getCanonicalPath();
        String fileCanonical = file.getCanonicalPath();
        if (!fileCanonical.equals(destCanonical)
                && !fileCanonical.startsWith(destCanonical + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + file.getPath());
        }
    }
}
