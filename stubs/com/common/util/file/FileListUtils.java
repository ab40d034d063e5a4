// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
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
