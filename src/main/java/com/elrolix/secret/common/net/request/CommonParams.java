/*
 * Builds the common fields sent with requests. A lazily built, cached map of device and app
 * details is copied on each call, then topped up with the current network type and login state.
 */
package com.elrolix.secret.common.net.request;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.service.ServiceRegistry;

public class CommonParams {

    /**
     * Volatile so the double-checked lazy init publishes the complete map. initParams fills a
     * local map and assigns it only at the end, so readers never see a half-filled one.
     */
    private static volatile Map<String,String> params;

    public static Map<String,String> getCommonParams() {
        if (params == null) {
            synchronized (CommonParams.class) {
                if (params == null) {
                    initParams(ServiceRegistry.getContext());
                }
            }
        }
        // A new copy on each call, so callers may change the result without touching the cache.
        Map<String,String> ret = new HashMap<>(params);
        // Read on every call, so the current network type and login are always sent.
        ret.put("network", NetworkUtil.getNetworkType(ServiceRegistry.getContext()).name());
        ret.put("uid", ServiceRegistry.getLogin().getAccountName(ServiceRegistry.getContext()));
        ret.put("accountType", "" + ServiceRegistry.getLogin().getStatus(ServiceRegistry.getContext()));
        return ret;
    }


    /**
     * Device id and the fixed fields are captured on first use and not refreshed afterwards; uid
     * and account type are refreshed by getCommonParams.
     */
    private static void initParams(Context context) {
        Map<String,String> params = new HashMap<>();
        // Empty string when no device id has been stored yet.
        params.put("deviceId", Preferences.getString("key_device_id", ""));
        params.put("uid", ServiceRegistry.getLogin().getAccountName(context));
        params.put("accountType", "" + ServiceRegistry.getLogin().getStatus(context));
        params.put("platform", "android");
        params.put("versionCode", "" + AppHelper.getVersionCode(context));
        params.put("versionName", AppHelper.getVersionName(context));
        params.put("channel", AppHelper.getChannel(context));
        params.put("brand", Build.BRAND);
        // Spaces in the model become underscores, e.g. "A B" gives "A_B".
        params.put("mid", Build.MODEL.replaceAll(" ", "_"));
        CommonParams.params = params;
    }
}
