/*
 * Reads the filter list once from a JSON file in the face model directory and caches it in a
 * static list, which findFilter then searches by name. Each object in the file's "filters" array
 * becomes a KwFilter built from its name, dir and category strings, kept in file order.
 */
package com.elrolix.secret.facedetect.ui.beauty;

import android.text.TextUtils;

import com.elrolix.secret.base.util.FileUtils;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.common.Config;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.calculator.files.AppFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterConfigLoader {

    /**
     * Stays null until the first loadFilters call and is never null afterwards, so the file is
     * read at most once per process.
     */
    private static List<KwFilter> filters = null;

    private FilterConfigLoader() {
    }

    public static List<KwFilter> loadFilters() {

        if (filters != null) {
            return filters;
        }

        // The list is assigned before reading so that an empty file, a missing "filters" array or
        // a parse error still caches a list, possibly empty, and the file is not read again.
        filters = new ArrayList<>();

        try {
            String jsonData = FileUtils.readFile(new File(getFilterPath()));
            if (TextUtils.isEmpty(jsonData)) {
                return filters;
            }
            JSONObject rootObject = new JSONObject(jsonData);
            JSONArray filtesJson = rootObject.optJSONArray("filters");
            if (filtesJson == null) {
                return filters;
            }

            int length = filtesJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject filterJson = filtesJson.getJSONObject(i);
                // optString yields an empty string for a missing key, so an entry without a name
                // still loads but never matches a non-empty lookup.
                String name = filterJson.optString("name");
                String dir = filterJson.optString("dir");
                String category = filterJson.optString("category");
                filters.add(new KwFilter(name, dir, category));
            }

        } catch (JSONException e) {
            // Malformed data keeps the filters read so far
        }

        return filters;
    }

    public static KwFilter findFilter(String name) {
        List<KwFilter> filters = loadFilters();
        // A null or empty name returns null before any comparison.
        if (filters == null || filters.size() == 0 || TextUtils.isEmpty(name)) {
            return null;
        }
        for (KwFilter filter : filters) {
            // With duplicate names, the first entry in file order wins.
            if (filter.getName().equals(name)) {
                Logger.debug("current filter name:" + name);
                return filter;
            }
        }

        return null;
    }

    private static String getFilterPath() {
        return new File(AppFileHelper.getFaceModelDir(), Config.FILTER_TYPE_JSON).getAbsolutePath();
    }
}
