/*
 * Flattens one LogRecord into a map for a LogGroup. The map holds a __time__ entry in whole
 * seconds plus one string entry for each top-level key of the record's JSON, so nested args and
 * context become their JSON text.
 */
package com.elrolix.secret.log.reporter.model;

import com.elrolix.secret.base.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogContent {

    private Map<String, Object> content = new HashMap<>();

    public LogContent(LogRecord log) {
        // Integer division truncates, so a timestamp of 12345 ms gives 12.
        content.put("__time__", Long.valueOf(log.timestamp / 1000).intValue());
        try {
            JSONObject json = new JSONObject(log.toJsonString());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                putField(key, value.toString());
            }
        } catch (JSONException e) {
            // On a parse failure the map keeps only __time__.
            Logger.error("Convert LogInfo to ALiLog error", e);
        }

    }

    /**
     * Add key-value to the contents. If value is null, it is replaced with an empty string.
     *
     */
    private void putField(String key, String val) {
        // A null or empty key is dropped without a value being stored.
        if (null == key || key.isEmpty()) {
            return;
        }
        if (val == null) {
            content.put(key, "");
        } else {
            content.put(key, val);
        }
    }

    public Map<String, Object> getContent() {
        return content;
    }
}
