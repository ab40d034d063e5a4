/*
 * Defines a remote file store with three operations: upload, download and delete. upload returns a
 * StorageTarget that records the provider name and a params map, and that same map is later passed
 * to download or delete. StorageTarget can be turned into a JSON string and read back from one.
 * Every param value is URL-encoded when written and decoded when read.
 */
package com.elrolix.secret.storage;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface CloudStorage {

    /**
     * Interface fields are implicitly public static final. StorageFactory compares a requested
     * name against this value, and AliYunStorage writes it into the targets it builds.
     */
    String providerName = "AliYun";

    StorageTarget upload(Context context, String filePath, Map<String, String> metaData);

    File download(Context context, Map<String, Object> params);

    boolean delete(Context context, Map<String, Object> params);

    class StorageTarget {

        public String serverName;
        public Map<String, Object> params;

        public StorageTarget(String serverName) {
            this.serverName = serverName;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("serverName", this.serverName);
                if(this.params != null) {
                    JSONObject paramObj = new JSONObject();
                    for(String key : params.keySet()) {
                        try {
                            // Each value becomes a string through "" +, so a null value is written
                            // as the text null. It is then URL-encoded as UTF-8; for example "a/b
                            // c" becomes "a%2Fb+c". If encoding fails for a key, that key is
                            // skipped without any error.
                            paramObj.put(key, URLEncoder.encode(""+params.get(key), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                    json.put("params", paramObj);
                }
            } catch (JSONException e) {
            }
            return json.toString();
        }

        public static StorageTarget fromJson(String value) {
            try {
                JSONObject json = new JSONObject(value);
                StorageTarget result = new StorageTarget(json.optString("serverName"));

                Map<String,Object> paramMap = new HashMap<>();
                JSONObject paramsObj = json.optJSONObject("params");
                // When there is no params object, params is set to an empty map instead of null.
                if(paramsObj == null) paramsObj = new JSONObject();
                Iterator<String> it = paramsObj.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    try {
                        // This reverses the encoding done in toJson, so "a%2Fb+c" turns back into
                        // "a/b c". Every value comes back as a String, whatever its type was
                        // before.
                        paramMap.put(key, URLDecoder.decode("" + paramsObj.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                result.params = paramMap;

                return result;

            } catch (JSONException e) {
            }
            // Text that is not valid JSON gives null rather than an exception, so callers have to
            // check the result for null.
            return null;
        }
    }
}
