/*
 * Maps cover keys to a pair of resource ids, a cover and an icon, used for album covers. Nine keys
 * have their own colour and artwork and are the ones getCoverKeys lists. The two
 * default_cover_default_* keys share the defaultCover drawable and are picked by index or by the
 * folder flag. Null or unknown keys fall back to the photo default.
 */
package com.elrolix.secret.vault.data;

import com.elrolix.secret.calculator.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultCovers {

	public static final String PREFIX = "default_cover_";
    /**
     * A LinkedHashMap keeps insertion order, which gives getCoverKeys its listing order; it is
     * filled once in the static block.
     */
    private static Map<String, CoverEntry> covers = new LinkedHashMap<String, CoverEntry>();

    static {
        covers.put("default_cover_photos", new CoverEntry(R.color.defaultCover_1, R.drawable.al_cover_photos));
        covers.put("default_cover_videos", new CoverEntry(R.color.defaultCover_2, R.drawable.al_cover_videos));
        covers.put("default_cover_folders", new CoverEntry(R.color.defaultCover_3, R.drawable.al_cover_cards));
        covers.put("default_cover_browser", new CoverEntry(R.color.defaultCover_4, R.drawable.al_cover_browser));
        covers.put("default_cover_gifts", new CoverEntry(R.color.defaultCover_5, R.drawable.al_cover_gifts));
        covers.put("default_cover_health", new CoverEntry(R.color.defaultCover_6, R.drawable.al_cover_health));
        covers.put("default_cover_receipts", new CoverEntry(R.color.defaultCover_7, R.drawable.al_cover_receipts));
        covers.put("default_cover_financial", new CoverEntry(R.color.defaultCover_8, R.drawable.al_cover_financial));
        covers.put("default_cover_person", new CoverEntry(R.color.defaultCover_9, R.drawable.al_cover_person));

        // These two entries put a drawable in coverRes where the nine above put a colour, so code
        // that uses coverRes must accept either kind of resource.
        covers.put("default_cover_default_photos", new CoverEntry(R.drawable.defaultCover, R.drawable.al_ic_cover_photo));
        covers.put("default_cover_default_folders", new CoverEntry(R.drawable.defaultCover, R.drawable.al_ic_cover_document));
    }
    public static CoverEntry getCover(String key) {
        CoverEntry entry = covers.get(key);
        if(entry == null) {
            // A fresh entry matching default_cover_default_photos is returned for null or unlisted
            // keys.
            entry = new CoverEntry(R.drawable.defaultCover, R.drawable.al_ic_cover_photo);
        }
        return entry;
    }
    /**
     * 判断是否是默认封面
     */
    public static boolean isCoverKey(String key) {
    	// Only the prefix is checked, so a prefixed key missing from the map still counts and then
    	// gets the fallback from getCover.
    	return key != null && key.startsWith(PREFIX);
    }

    public static List<String> getCoverKeys() {
        List<String> keys = new ArrayList<String>();
        for(String key : covers.keySet()) {
            // Skips the two default_cover_default_* keys; none of the nine named keys contains
            // either substring, so exactly nine keys come back.
            if(key.indexOf("default_photos") > 0 || key.indexOf("default_folders") > 0) continue;
            keys.add(key);
        }
        return keys;
    }

    public static String keyForIndex(int index) {
        switch(index) {
            case 0:
                return "default_cover_default_photos";
            case 1:
                return "default_cover_default_folders";
            // Any index other than 1, negatives included, gives the photos key.
            default:
                return "default_cover_default_photos";
        }
    }

    public static String keyForFlag(boolean isFolder) {
        return isFolder ? "default_cover_default_folders" : "default_cover_default_photos";
    }

    public static class CoverEntry {
        public int coverRes;
        public int iconRes;
        public CoverEntry(int coverRes, int iconRes) {
            this.coverRes = coverRes;
            this.iconRes = iconRes;
        }
    }
}
