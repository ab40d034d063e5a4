/*
 * Points the scan at LINE's app-specific folder under external storage and returns its cache,
 * files and storage subfolders. When the LINE folder itself is absent it returns null, which
 * scanAppAlbum logs as an error and then inserts nothing.
 */
package com.elrolix.secret.appscan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LineAppScanExecutor extends AppScanExecutor {

    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";

    public LineAppScanExecutor(Context context, long vaultId) {
        super(context, vaultId);
    }

    @Override
    protected List<String> getScanDirectories() {
        File tmp = new File(getLineDirectory());
        if (!tmp.exists()) {
            return null;
        }

        List<String> paths = new ArrayList<>();
        // The subfolders are listed without checking that they exist; scanDirectory logs a missing
        // one and counts it as 0.
        paths.add(getLineDirectory() + File.separator + "cache");
        paths.add(getLineDirectory() + File.separator + "files");
        paths.add(getLineDirectory() + File.separator + "storage");

        return paths;
    }

    @Override
    protected String getPackageName() {
        return LINE_PACKAGE_NAME;
    }

    private String getLineDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + "Android/data/" + LINE_PACKAGE_NAME;
    }
}
