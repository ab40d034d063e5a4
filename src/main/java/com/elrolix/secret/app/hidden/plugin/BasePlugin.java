/*
 * Supplies shared plugin behaviour built on the plugin list kept by PluginManager. The enabled
 * flag and the configured version of the plugin's package come from that list. The configured
 * version is compared with the copy installed in VirtualCore to decide whether an update is due.
 * Subclasses still supply the package name, launch intent and download details.
 */
package com.elrolix.secret.app.hidden.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.base.log.Logger;

public abstract class BasePlugin implements Plugin {

    /**
     * Does nothing here; subclasses that need preparation override it.
     */
    @Override
    public void onPrepare(Context context) {
    }

    @Override
    public boolean needsUpdate(Context context) {
        InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(getPackageName(), 0);
        if (appInfo == null) {
            Logger.error("cant obtain installed application info", "packageName", getPackageName());
        }

        String newVersion = getPluginVersionName(context, getPackageName());

        // True only when all four hold: VirtualCore has the app installed, a configured version
        // exists, PackageVerifier accepts the package, and the two version names differ. For
        // example, installed "6.6.7" against configured "6.6.8" gives true, while equal names or a
        // package missing from the list (empty version) give false.
        return appInfo != null && !TextUtils.isEmpty(newVersion) && PackageVerifier.isHiddenApp(getPackageName()) && !(appInfo.getPackageInfo(0).versionName.equals(newVersion));
    }

    @Override
    public boolean isEnabled(Context context) {
        PluginManager.PluginInfo info = PluginManager.findPlugin(context, getPackageName());
        // A package absent from the plugin list counts as disabled.
        return info == null ? false : info.enabled;
    }

    private static String getPluginVersionName(Context context, String packageName) {
        PluginManager.PluginInfo info = PluginManager.findPlugin(context, packageName);
        return info == null ? "" : info.versionName;
    }

}
