/*
 * Maps a package name to its Plugin implementation. Only one package is recognised; any other
 * name, null included, yields null, which PluginManager.enableAll skips.
 */
package com.elrolix.secret.app.hidden.plugin;

import android.content.Context;

import com.elrolix.secret.app.hidden.plugin.wechat.WeChatPlugin;

public class PluginFactory {

    private PluginFactory() {
    }

    public static Plugin createPlugin(Context context, String packageName) {
        if ("com.tencent.mm".equals(packageName)) {
            return new WeChatPlugin(context);
        }

        return null;
    }

}
