/*
 * Holds the plugin list read from app config as a JSON array. It falls back to one built-in entry
 * when the config is empty or unparsable, or when parsing yields no items. The list is loaded
 * lazily into a static field on first use and then reused. Lookups by package name and the bulk
 * enable switch both go through getPlugins, and enableAll turns each entry into a Plugin via
 * PluginFactory before applying the flag.
 */
package com.elrolix.secret.app.hidden.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.common.utils.PathProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    /**
     * Cached result of loadPlugins, shared by every caller; it stays null until the first
     * getPlugins call.
     */
    private static List<PluginInfo> plugins;


    private PluginManager() {
    }

    /**
     * Entries that PluginFactory cannot turn into a Plugin are skipped silently.
     */
    public static void enableAll(final Context context, boolean enabled) {
        List<PluginInfo> all = getPlugins(context);
        if (all == null || all.size() == 0) {
            return;
        }

        for (PluginInfo pluginInfo : all) {
            Plugin plugin = PluginFactory.createPlugin(context, pluginInfo.packageName);
            if (plugin != null) {
                plugin.applyEnabled(context, enabled);
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose package name matches exactly, or null when
     * none does; with duplicate entries the earlier one wins.
     */
    public static PluginInfo findPlugin(Context context, String packageName) {
        List<PluginInfo> all = getPlugins(context);

        PluginInfo info = null;
        if (all != null && all.size() > 0) {
            for (PluginInfo pluginInfo : all) {
                if (packageName.equals(pluginInfo.packageName)) {
                    info = pluginInfo;
                    break;
                }
            }

        }

        return info;
    }

    public static List<PluginInfo> getPlugins(Context context) {
        // An empty cache is treated like no cache. Because loadPlugins always returns at least the
        // default entry, the first load fills the cache for good.
        if (plugins == null || plugins.size() == 0) {
            plugins = loadPlugins(context);
        }

        return plugins;
    }

    public static List<PluginInfo> loadPlugins(Context context) {
        List<PluginInfo> data = new ArrayList<>();

        String pluginJson = AppConfig.getConfig(context, "", "plugins");
        if (!TextUtils.isEmpty(pluginJson)) {
            JSONArray array;

            try {
                array = new JSONArray(pluginJson);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        PluginInfo info = new PluginInfo();
                        info.packageName = object.optString("packageName");
                        info.downloadUrl = object.optString("downloadUrl");
                        info.versionName = object.optString("versionName");
                        // The JSON key is "enable". Missing keys give empty strings and false, so
                        // {"packageName":"com.tencent.mm"} yields a disabled entry with empty URL
                        // and version.
                        info.enabled = object.optBoolean("enable");
                        data.add(info);
                    }
                }
            } catch (JSONException e) {
                Logger.error("load plugin info list error", "error", e.getMessage());
            }
        }

        if (data.size() == 0) {
            data.addAll(defaultPlugins(context));
        }

        Logger.info("load plugin info list, data:" + data.toString());
        return data;
    }

    /**
     * Builds a single enabled entry whose download URL starts with PathProvider's base URL.
     */
    private static List<PluginInfo> defaultPlugins(Context context) {
        List<PluginInfo> data = new ArrayList<PluginInfo>();

        PluginInfo plugin = new PluginInfo();
        plugin.packageName = "com.tencent.mm";
        plugin.downloadUrl = PathProvider.getBaseUrl() + "plugin/wechat_6.6.7.apk";
        plugin.enabled = true;
        plugin.versionName = "6.6.7";

        data.add(plugin);


        return data;
    }

    /**
     * Plain mutable record for one config entry; loadPlugins and defaultPlugins set its public
     * fields directly.
     */
    public static class PluginInfo {
        public String packageName;
        public String downloadUrl;
        public boolean enabled;
        public String versionName;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("packageName:" + packageName);
            builder.append(",versionName:" + versionName);
            builder.append(",enabled:" + enabled);
            builder.append(",downloadUrl:" + downloadUrl);

            return builder.toString();
        }
    }
}
