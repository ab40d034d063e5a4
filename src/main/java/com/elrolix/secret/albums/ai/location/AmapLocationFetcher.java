/*
 * Reverse-geocodes a latitude/longitude pair into country, province and city with a blocking HTTP
 * GET to the Amap regeo service, and reports the result through a LocationCallback on the calling
 * thread. fetch checks connectivity, builds the URL from the host preference, runs the call on the
 * shared OkHttp client and passes the body to parseResponse. No network, a non-2xx status or any
 * thrown exception each end in onError.
 */
package com.elrolix.secret.albums.ai.location;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.net.NetManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AmapLocationFetcher implements LocationFetcher {
    private static final String amapKey = "YOUR_AMAP_API_KEY";
    /**
     * Preference naming the reverse-geocoding host (scheme, host and port); the Amap service when
     * unset.
     */
    public static final String KEY_REGEO_HOST = "key_regeo_host";
    private static final String DEFAULT_REGEO_HOST = "http://restapi.amap.com";
    private static final String regeoUrlFormat = "%1$s/v3/geocode/regeo?key=%2$s&location=%3$s,%4$s&extensions=base&batch=false&roadlevel=0";
    private Context context;

    public AmapLocationFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void fetch(float latitude, float longitude, LocationCallback callback) {
        if (callback == null) {
            return;
        }
        // Without a network the caller gets onError at once, so LocationDetector records the photo
        // for a later retry.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onError();
            return;
        }
        OkHttpClient okHttpClient = NetManager.getInstance().getHttpClient();
        Request request = new Request.Builder().url(buildRequestUrl(latitude, longitude)).build();
        try {
            // execute blocks until the response arrives, so fetch must run off the main thread;
            // LocationDetector calls it from its pool.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseResult = response.body().string();
                // onSuccess receives null when parseResponse cannot read the address fields.
                callback.onSuccess(parseResponse(responseResult));
            } else {
                response.close();
                callback.onError();
            }
        } catch (Exception e) {
            Logger.error("fetch location error by Amap", e);
            callback.onError();
        }
    }

    private LocationInfo parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing regeocode object makes the second optJSONObject call run on null; that
            // exception is caught below, and the method returns null.
            JSONObject info = jsonObject.optJSONObject("regeocode").optJSONObject("addressComponent");
            LocationInfo location = new LocationInfo();
            location.country = info.optString("country");
            location.province = info.optString("province");
            location.city = info.optString("city");
            // org.json's optString returns an array value as its text, so an empty city array
            // arrives as "[]" or "[ ]". The province then stands in: city [] with province X gives
            // city X.
            if ("[ ]".equals(location.city) || "[]".equals(location.city)) {
                location.city = location.province;
            }
            return location;
        } catch (Exception e) {
            // Missing or malformed fields in the response.
        }
        return null;
    }

    private String buildRequestUrl(float lat, float lng) {
        String host = Preferences.getString(KEY_REGEO_HOST, DEFAULT_REGEO_HOST);
        // The service takes location as longitude,latitude, so lng comes before lat; lat 31.2 with
        // lng 121.5 gives location=121.5,31.2.
        return String.format(regeoUrlFormat, host, amapKey, "" + lng, "" + lat);
    }
}
