/*
 * Points the scan at QQ's diskcache and shortvideo folders under tencent/MobileQQ on external
 * storage. The paths are returned whether or not they exist; scanDirectory logs and skips missing
 * ones. The package name means the scan only runs when QQ is installed.
 */
package com.elrolix.secret.appscan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class QqAppScanExecutor extends AppScanExecutor {

    public QqAppScanExecutor(Context context, long vaultId) {
        super(context, vaultId);
    }

    @Override
    protected List<String> getScanDirectories() {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory() + File.separator
                + "tencent" + File.separator + "MobileQQ"
                + File.separator + "diskcache");
        paths.add(Environment.getExternalStorageDirectory() + File.separator
                + "tencent" + File.separator + "MobileQQ"
                + File.separator + "shortvideo");
        return paths;
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mobileqq";
    }
}
