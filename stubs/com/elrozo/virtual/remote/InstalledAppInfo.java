// Stand-in for the VirtualApp engine's com.lody.virtual.remote.InstalledAppInfo (renamed com.elrozo.virtual):
// one package held by the container store, with the version recorded when it was installed.
package com.elrozo.virtual.remote;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrozo.virtual.client.core.VirtualCore;

public class InstalledAppInfo {
    public String packageName;
    public String apkPath;
    public int versionCode;
    public String versionName;

    public InstalledAppInfo(String packageName, String apkPath, int versionCode, String versionName) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Reads the archive the package was installed from; when that can't be parsed, the device's copy,
     * with the version the container recorded at install time. Null if neither exists any more.
     */
    public PackageInfo getPackageInfo(int flags) {
        PackageManager pm = VirtualCore.get().getContext().getPackageManager();
        PackageInfo info = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, flags);
        if (info != null && packageName.equals(info.packageName)) {
            return info;
        }
        try {
            info = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        info.versionCode = versionCode;
        info.versionName = versionName;
        return info;
    }
}
