/*
 * Keeps the sticker catalogue as a JSON file in the face model directory and mirrors it in a
 * static list that is loaded on first use. loadStickers parses the "stickers" array into
 * StickerConfig objects and sorts them. findSticker looks one up by name. saveSticker merges one
 * entry into that cached list and rewrites the whole file from it through stickersToJson. Because
 * the cached list is the one that gets saved, later calls see the merged state without rereading
 * the file.
 */
package com.elrolix.secret.facedetect.ui.beauty;

import android.text.TextUtils;

import com.elrolix.secret.base.util.FileUtils;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.calculator.files.AppFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerConfigStore {

    /**
     * Null until the first loadStickers call; after that, the same list object is returned to
     * every caller and is changed in place by saveSticker.
     */
    private static List<StickerConfig> stickers;

    public static List<StickerConfig> loadStickers() {

        if (stickers != null) {
            return stickers;
        }

        final String jsonData = FileUtils.readFile(new File(getStickerPath()));

        stickers = new ArrayList<>();

        try {
            JSONObject rootObject = new JSONObject(jsonData);
            JSONArray filtesJson = rootObject.optJSONArray("stickers");

            // If the file has no "stickers" array, optJSONArray returns null and this call throws,
            // which the catch below absorbs, leaving an empty list.
            int length = filtesJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject stickerJson = filtesJson.getJSONObject(i);
                String name = stickerJson.optString("name");
                String dir = stickerJson.optString("dir");
                String thumb = stickerJson.optString("thumb");
                // optBoolean gives false when the key is absent.
                boolean downloaded = stickerJson.optBoolean("downloaded");
                // The source type comes from the "category" field in the file, "0" when it is
                // absent.
                String category = stickerJson.optString("category", "0");
                StickerConfig stickerConfig = new StickerConfig(name, dir, thumb, category);
                stickerConfig.setDownloaded(downloaded);
                stickers.add(stickerConfig);
            }

        } catch (Exception e) {
            // Missing or malformed data keeps the stickers read so far
        }

        // Order stickers by the hash of their names
        Collections.sort(stickers, new Comparator<StickerConfig>() {
            @Override
            public int compare(StickerConfig o1, StickerConfig o2) {
                // Integer.compare orders by String.hashCode without subtraction overflow. The
                // order is not alphabetical, and because Collections.sort is stable, names with
                // equal hashes keep their file order.
                return Integer.compare(o1.getName().hashCode(), o2.getName().hashCode());
            }
        });
        return stickers;
    }

    public static StickerConfig findSticker(String name) {
        List<StickerConfig> stickers = loadStickers();
        if (stickers == null || stickers.size() == 0 || TextUtils.isEmpty(name)) {
            return null;
        }
        for (StickerConfig sticker : stickers) {
            // With duplicate names, the first entry in sorted order is returned.
            if (sticker.getName().equals(name)) {
                Logger.debug("current sticker name:" + name);
                return sticker;
            }
        }

        return null;
    }

    /**
     * Synchronized on the class, so two saves cannot interleave their list changes and file
     * writes.
     */
    public static synchronized void saveSticker(StickerConfig sticker) {
        List<StickerConfig> list = loadStickers();
        StickerConfig foundItem = null;
        for (StickerConfig itemConfig : list) {
            if (itemConfig.getName().equals(sticker.getName())) {
                foundItem = itemConfig;
                break;
            }
        }

        // A new name is appended to the end of the cached list without re-sorting. An existing
        // entry is updated in place, so references already handed out by findSticker see the
        // change.
        if (foundItem == null) {
            list.add(sticker);
        } else {
            foundItem.update(sticker);
        }

        // The whole list is written back each time, not just the changed entry.
        FileUtils.writeFile(getStickerPath(), stickersToJson(list));
    }

    private static String getStickerPath() {
        return new File(AppFileHelper.getFaceModelDir(), Config.STICKERS_JSON).getAbsolutePath();
    }

    private static String stickersToJson(List<StickerConfig> list) {
        JSONArray jsonArray = new JSONArray();
        for (StickerConfig itemConfig : list) {
            // Each item has its own try, so an item whose put fails is left out and the rest are
            // still written.
            try {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("name", itemConfig.getName());
                jsonItem.put("dir", itemConfig.getDir());
                // The source type is written under "category", the key loadStickers reads it back
                // from.
                jsonItem.put("category", itemConfig.getSourceType());
                jsonItem.put("thumb", itemConfig.getThumb());
                jsonItem.put("downloaded", itemConfig.isDownloaded());
                jsonArray.put(jsonItem);
            } catch (Exception e) {
            }
        }
        // Wrapping the array in a root object under "stickers" gives the shape that loadStickers
        // parses.
        JSONObject rootJsonObject = new JSONObject();
        try {
            rootJsonObject.put("stickers", jsonArray);
        } catch (JSONException e) {
        }
        return rootJsonObject.toString();
    }
}
