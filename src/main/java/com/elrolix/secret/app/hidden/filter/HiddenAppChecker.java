/*
 * Acts as a ToggleService for the hidden-app feature. Enabling it turns all plugins on or off
 * through PluginManager, and the count is the number of hidden apps at the current level.
 * isEnabled reports whether any hidden app is in a fixed set of messaging package names. Both
 * reads go through HiddenAppStore.getApps, which may query the provider.
 */
package com.elrolix.secret.app.hidden.filter;

import android.content.Context;

import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.plugin.PluginManager;
import com.elrolix.secret.common.service.ToggleService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HiddenAppChecker implements ToggleService {


    /**
     * Filled once in the static block; lookups are exact matches on the package name.
     */
    private static final Set<String> MESSENGER_PACKAGES;

    static {
        MESSENGER_PACKAGES = new HashSet<>();
        MESSENGER_PACKAGES.add("com.tencent.mobileqq");
        MESSENGER_PACKAGES.add("com.tencent.mobileqqi");
        MESSENGER_PACKAGES.add("com.tencent.minihd.qq");
        MESSENGER_PACKAGES.add("com.tencent.qqlite");
        MESSENGER_PACKAGES.add("com.facebook.katana");
        MESSENGER_PACKAGES.add("com.whatsapp");
        MESSENGER_PACKAGES.add("com.tencent.mm");
        MESSENGER_PACKAGES.add("com.immomo.momo");
        MESSENGER_PACKAGES.add("jp.naver.line.android");
    }

    @Override
    public void setEnabled(Context context, boolean enabled) {
        PluginManager.enableAll(context, enabled);
    }

    @Override
    public int getCount(Context context) {
        return HiddenAppStore.getApps(context).size();
    }

    @Override
    public boolean isEnabled(Context context) {
        // check if any messenger inside hidden apps
        List<HiddenAppStore.HiddenAppInfo> apps = HiddenAppStore.getApps(context);
        if (apps == null) {
            return false;
        }
        for (HiddenAppStore.HiddenAppInfo info : apps) {
            // The first match ends the loop; an empty list gives false.
            if (MESSENGER_PACKAGES.contains(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
