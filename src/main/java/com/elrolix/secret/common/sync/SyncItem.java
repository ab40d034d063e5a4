/*
 * A sync record with an identifier and a free-form value map, converted to and from JSON and
 * ordered by modification time. toJson writes the record fields plus an optional value object.
 * fromJson reads the same keys back, requires every record field and treats value as optional.
 */
package com.elrolix.secret.common.sync;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncItem extends SyncRecord implements Serializable, Comparable {

    public String identifier;

    public Map<String, Object> values;

    @Override
    public int compareTo(@NonNull Object o) {
        return this.compareByModified((SyncItem) o);
    }

    /**
     * Orders by modified, ascending. Comparing the sign of the difference avoids narrowing a long
     * to an int.
     */
    public int compareByModified(@NonNull SyncItem other) {
        if (this.modified == other.modified) {
            return 0;
        }

        return (this.modified - other.modified > 0) ? 1 : -1;
    }

    public JSONObject toJson() {
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put("identifier", identifier);
            jsonItem.put("cuid", cuid);
            jsonItem.put("status", status);
            jsonItem.put("modified", modified);
            jsonItem.put("anchor", anchor);

            // The value key is left out when the map is null or empty. fromJson then builds an
            // empty map, so both cases come back as empty.
            if (values != null && values.size() > 0) {
                JSONObject valueJson = new JSONObject();
                for (String key : values.keySet()) {
                    valueJson.put(key, values.get(key));
                }
                jsonItem.put("value", valueJson);
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned.
            Logger.error("parse item to JsonObject error", e);
        }

        return jsonItem;
    }

    public static SyncItem fromJson(String jsonString) {
        // Null or empty input gives null, as do malformed JSON and a missing required key.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonItem = new JSONObject(jsonString);
            SyncItem syncItem = new SyncItem();
            syncItem.identifier = jsonItem.getString("identifier");
            syncItem.cuid = jsonItem.getString("cuid");
            syncItem.status = jsonItem.getInt("status");
            syncItem.modified = jsonItem.getLong("modified");
            syncItem.anchor = jsonItem.getLong("anchor");
            // optJSONObject gives null for a missing or non-object value, and parseValues turns
            // that into an empty map.
            syncItem.values = parseValues(jsonItem.optJSONObject("value"));
            return syncItem;
        } catch (JSONException e) {
            Logger.error("parse sync response from server error","error", e.getMessage());
        }
        return null;
    }

    private static Map<String, Object> parseValues(JSONObject valueJson) {
        Map<String, Object> valueMap = new HashMap<>();
        if (valueJson != null) {
            Iterator<String> iterator = valueJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = valueJson.opt(key);
                // Entries with an empty key or no value are dropped.
                if (!TextUtils.isEmpty(key) && value != null) {
                    valueMap.put(key, value);
                }
            }
        }
        return valueMap;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("cuid:").append(cuid).append(",");
        builder.append("modified:").append(modified).append(",");
        builder.append("status:").append(status).append(",");
        builder.append("identifier:").append(identifier);
        return builder.toString();
    }
}
