// Stand-in for the file utility library com.common.util.file that the sticker code calls (served by
// no registry): lists a folder's files.
package com.common.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileListUtils {
    /** The files in dir with the extension, sorted by name (frames are numbered). */
    public static List<File> listFilesByExtension(String dir, String extension) {
        List<File> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
                result.add(file);
            }
        }
        return result;
    }
}
