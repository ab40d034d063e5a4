/*
 * Collects LogContent entries under a topic and a source, then serializes them as one JSON object
 * with __source__, __topic__ and a __logs__ array built from each entry's map.
 */
package com.elrolix.secret.log.reporter.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGroup {

    private String topic;
    private String source;
    protected List<LogContent> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void addLog(LogContent log) {
        logs.add(log);
    }


    /**
     * Convert all content to a JSON format string.
     *
     */
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            // org.json's put removes the key when given a null value, so a null source or topic is
            // left out of the output.
            root.put("__source__",source);
            root.put("__topic__",topic);
            JSONArray logArrays = new JSONArray();
            for (LogContent content : logs) {
                JSONObject log = new JSONObject(content.getContent());
                logArrays.put(log);
            }
            root.put("__logs__",logArrays);

        } catch (JSONException ignored) {
        }

        return root.toString();
    }
}
