/*
 * Builds the User-Agent string from a fixed SDK name and version plus the system agent, and caches
 * it after the first call.
 */
package com.elrolix.secret.log.reporter.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * UserAgent
 *
 */
public class UserAgent {

    private static String userAgent;

    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = "aliyun-log-sdk-android/" + getSdkVersion()
                    + "/" + buildSystemAgent();
        }
        return userAgent;
    }

    public static String buildSystemAgent() {
        String systemAgent = System.getProperty("http.agent");
        // Falls back to the OS name, release, model and build ID when http.agent is unset or
        // empty.
        if (TextUtils.isEmpty(systemAgent)) {
            systemAgent = "(" + System.getProperty("os.name") + "/Android "
                    + Build.VERSION.RELEASE + "/"
                    + Build.MODEL + "/"
                    + Build.ID + ")";
        }
        // Non-ASCII chars become '?' so the value stays ASCII, as HTTP header values require.
        return systemAgent.replaceAll("[^\\p{ASCII}]", "?");
    }

    public static String getSdkVersion() {
        return "0.4.0";
    }

}
