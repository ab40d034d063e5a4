// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A sticker's config.json: its items and an optional sound. */
public class StickerSet {
    private final List<Sticker> itemList = new ArrayList<>();
    private String soundName;

    public static StickerSet fromJson(String json) {
        StickerSet set = new StickerSet();
        try {
            JSONObject object = new JSONObject(json);
            set.soundName = object.isNull("soundName") ? null : object.optString("soundName", null);
            JSONArray items = object.optJSONArray("itemList");
            for (int i = 0; items != null && i < items.length(); i++) {
                set.itemList.add(Sticker.fromJsonObject(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
            set.itemList.clear();
        }
        return set;
    }

    public String getSoundName() {
        return soundName;
    }

    public List<Sticker> getItemList() {
        return itemList;
    }

    public void init(String baseDir) {
        for (Sticker sticker : itemList) {
            sticker.init(baseDir);
        }
    }

    public void loadBitmaps() {
        for (Sticker sticker : itemList) {
            if (!sticker.isBitmapLoadedAll()) {
                sticker.loadBitmap();
            }
        }
    }
}
