/*
 * Gates the scan on the Momo package, but it lists no directories, so scanAppAlbum logs the empty
 * list as an error and inserts nothing.
 */
package com.elrolix.secret.appscan;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class MomoAppScanExecutor extends AppScanExecutor {

    public MomoAppScanExecutor(Context context, long vaultId) {
        super(context, vaultId);
    }

    @Override
    protected List<String> getScanDirectories() {
        return new ArrayList<>();
    }

    @Override
    protected String getPackageName() {
        return "com.immomo.momo";
    }
}
