/*
 * Checks app signatures and versions against one fixed hash and against records held by
 * HiddenAppStore, PluginManager and the VirtualCore environment. A signature is identified by
 * Signature.hashCode() of the first signature, read from an installed package or from an archive
 * file, with 0 meaning none found. Checks that read installed package data call
 * AppHelper.isPackageInstalled first. Plugin comparisons use versionName, while the
 * virtual-versus-device comparison uses versionCode.
 */
package com.elrolix.secret.app.hidden.apputil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.plugin.PluginManager;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.ServiceRegistry;

public class PackageVerifier {

    /**
     * The expected hashCode of an app's first signature; every signature comparison in this class
     * is against this value.
     */
    public static final int SIGNATURE_HASH = 1556291033;

    public static boolean hasMatchingSignature(Context context, String packageName) {
        int signatureHashCode = getSignatureHash(context, packageName);
        return signatureHashCode == PackageVerifier.SIGNATURE_HASH;
    }

    public static boolean isHiddenApp(String packageName) {
        HiddenAppStore.HiddenAppInfo info = HiddenAppStore.findApp(packageName);
        // Reads the hash saved in the hidden-app record rather than asking the package manager, so
        // it works even if the package is no longer on the device.
        return info != null && info.signatures == PackageVerifier.SIGNATURE_HASH;
    }

    public static int getSignatureHash(Context context, String packageName) {
        try {
            Signature[] signatures = null;
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
            // Only the first signature counts. A missing package gives 0, which never equals
            // SIGNATURE_HASH.
            return signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 当存在多个签名时，我们会使用第一个签名
    public static int getArchiveSignatureHash(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null for a file that cannot be parsed as a package, which gives 0 here.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (packageInfo != null && packageInfo.signatures != null) {
            return packageInfo.signatures[0].hashCode();
        }
        return 0;
    }

    private static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isSignedByHost(String mineAppPkg) {
        // Uses the global context from ServiceRegistry. A package that is not installed returns
        // false before any signature lookup.
        if (!AppHelper.isPackageInstalled(ServiceRegistry.getContext(), mineAppPkg)) {
            return false;
        }
        int signatureHash = getSignatureHash(ServiceRegistry.getContext(), mineAppPkg);
        return signatureHash == SIGNATURE_HASH;
    }

    public static boolean isVersionMismatch(Context context, String packageName) {
        if (!AppHelper.isPackageInstalled(context, packageName)) {
            return false;
        }
        // Only packages carrying the expected signature can be reported as mismatched; any other
        // signature gives false.
        if (getSignatureHash(context, packageName) != SIGNATURE_HASH) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            PluginManager.PluginInfo pluginInfo = PluginManager.findPlugin(context, packageName);
            // A mismatch needs a plugin record whose versionName differs from the installed one.
            // Without a record the result is false.
            return pluginInfo != null && !pluginInfo.versionName.equals(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isOutdated(Context context, String packageName) {
        // Looks up the copy installed inside the virtual environment for user 0.
        InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        if (appInfo == null) {
            Logger.error2("cant obtain installed application info", "packageName", packageName);
        }
        // True only when the virtual copy exists, the app is also installed on the device, and the
        // virtual versionCode is lower. For example, virtual 100 against device 105 gives true,
        // and equal codes give false.
        return appInfo != null && AppHelper.isPackageInstalled(context, packageName) && appInfo.getPackageInfo(0).versionCode < getVersionCode(context, packageName);
    }

    public static String getDefaultWeChatVersion(Context context) {
        PluginManager.PluginInfo pluginInfo = PluginManager.findPlugin(context, "com.tencent.mm");
        // Falls back to a fixed version string when no plugin record exists for that package.
        return pluginInfo == null ? "6.6.7" : pluginInfo.versionName;
    }
}
