package com.elrolix.secret.common.utils;

import android.text.TextUtils;

import com.elrolix.secret.base.preference.Preferences;

/**
 * Where the server (config, plugins, resources) is.
 * <p>
 * The server base URL is a setting: the system property {@value #SERVER_URL_PROPERTY}, else the
 * preference {@value #SERVER_URL_KEY}, else this machine ({@value #DEFAULT_BASE_URL}).
 */
public class PathProvider {

    public static final String SERVER_URL_PROPERTY = "secret.server.url";
    public static final String SERVER_URL_KEY = "key_server_base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private PathProvider() {
    }

    /**
     * Always ends with "/".
     */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            try {
                url = Preferences.getString(SERVER_URL_KEY, "");
            } catch (RuntimeException e) {
                // no application context yet
                url = null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getBasePath() {
        return getBaseUrl();
    }

    /**
     * The server root for downloadable resources (stickers: root + "sticker/..."), the same as
     * getBaseUrl.
     */
    public static String getRootDir() {
        return getBaseUrl();
    }
}
