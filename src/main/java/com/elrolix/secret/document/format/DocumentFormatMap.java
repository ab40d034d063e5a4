/*
 * Maps file extensions to drawable icons for document rows. A static initializer fills one shared
 * map when the class loads. Each register call sets one icon for a group of dot-prefixed
 * extensions. formatOf adds the dot and looks up the extension, falling back to a generic icon.
 * The class only has static members and cannot be instantiated.
 */
package com.elrolix.secret.document.format;

import com.elrolix.secret.calculator.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentFormatMap {

    /**
     * Keys keep their leading dot and are case-sensitive. When an extension is registered twice,
     * the later put wins.
     */
    private static Map<String, Integer> formatsByExtension = new HashMap<>();

    static {
        register(Collections.singletonList(".apk"), R.drawable.al_format_apk);
        // ".xlt" appears twice in the same group; the second put just writes the same value again.
        register(Arrays.asList(".xls", ".xlsx", ".xla", ".xlc", ".xlm", ".xlt", ".xlsm", ".xlsb", ".ods", ".et", ".ett", ".xlt"), R.drawable.al_format_excel);
        register(Collections.singletonList(".swf"), R.drawable.al_format_flash);
        register(Arrays.asList(".html", ".htm", ".mht"), R.drawable.al_format_html);
        register(Collections.singletonList(".pdf"), R.drawable.al_format_pdf);
        register(Arrays.asList(".rar", ".gzip", ".zip"), R.drawable.al_format_zip);
        register(Arrays.asList(".ppt", ".pps", ".ppx", ".pptx", ".odp", ".ppsm", ".dps", ".dpt", ".pot", ".pps"), R.drawable.al_format_ppt);
        register(Arrays.asList(".txt", ".text", ".ini", ".properties", ".prop", ".conf", ".classpath", ".project", ".php", ".js", ".rss", ".jsp", ".asp", ".aspx", ".c", ".java", ".vb", ".vbs", ".h", ".checksum"), R.drawable.al_format_text);
        register(Arrays.asList(".doc", ".docx", ".docm", ".odt", ".rtf", ".wps", ".wpt", ".dot"), R.drawable.al_format_doc);
        register(Arrays.asList(".mp3", ".wav", ".amr", ".ogg"), R.drawable.al_format_music);
        register(Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"), R.drawable.al_format_img);
        register(Arrays.asList(".rm", ".rmvb", ".mpeg", ".mpg", ".mpe", ".mp4", ".m4v", ".mov", ".3gp", ".3gpp", ".mkv", ".webm", ".avi", ".ts"), R.drawable.al_format_video);
        // ".zip" is also in the earlier zip group; both use the same icon, so the order of the two
        // calls does not change the result.
        register(Arrays.asList(".zip", ".tar", ".gz", ".cab", ".esi", ".jar"), R.drawable.al_format_zip);
    }

    private DocumentFormatMap() {
    }

    // Extension is given without the leading dot; unknown extensions get the generic icon.
    public static int formatOf(String extension) {
        // For example "pdf" becomes ".pdf" and gives the pdf icon. A null extension becomes
        // ".null", which is not registered, so it gets the generic icon.
        Integer format = formatsByExtension.get("." + extension);
        if (format == null) {
            return R.drawable.al_format_unkown;
        } else {
            return format;
        }
    }

    private static void register(List<String> names, int format) {
        // A null or empty group registers nothing.
        if (names == null || names.size() == 0) {
            return;
        }

        for (String name : names) {
            formatsByExtension.put(name, format);
        }
    }

}
