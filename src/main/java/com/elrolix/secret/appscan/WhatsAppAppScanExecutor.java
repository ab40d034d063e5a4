/*
 * Points the scan at the WhatsApp Images and WhatsApp Video folders under WhatsApp/Media on
 * external storage, gated on the com.whatsapp package being installed. A missing folder is logged
 * and skipped by scanDirectory.
 */
package com.elrolix.secret.appscan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class WhatsAppAppScanExecutor extends AppScanExecutor {

    public WhatsAppAppScanExecutor(Context context, long vaultId) {
        super(context, vaultId);
    }

    @Override
    protected List<String> getScanDirectories() {
        List<String> paths = new ArrayList<>();
        paths.add(getWhatsAppMediaDirectory() + File.separator + "WhatsApp Images");
        paths.add(getWhatsAppMediaDirectory() + File.separator + "WhatsApp Video");

        return paths;
    }

    @Override
    protected String getPackageName() {
        return "com.whatsapp";
    }

    private String getWhatsAppMediaDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + "WhatsApp" + File.separator + "Media";
    }
}
