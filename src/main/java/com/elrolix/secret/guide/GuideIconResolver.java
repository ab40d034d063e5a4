/*
 * Picks the image shown on the welcome splash by looking up the app's distribution channel in a
 * static map, and falls back to a default drawable when the channel has no entry.
 */
package com.elrolix.secret.guide;

import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎界面的桌面图标
 */
public class GuideIconResolver {
    private static Map<String, Integer> iconMap = new HashMap<>();

    private GuideIconResolver() {

    }

    public static int getGuideImageRes(Context context) {
        String channel = AppHelper.getChannel(context);
        // Checking containsKey before get means an unknown channel never unboxes a null Integer.
        if (!iconMap.containsKey(channel)) {
            return R.drawable.slogin;
        } else {
            return iconMap.get(channel);
        }
    }
}
