/*
 * Builds WeChat's media folder list under tencent/MicroMsg on external storage. It returns null
 * when that folder is missing, and otherwise a list that may be empty. Either case makes
 * scanAppAlbum log an error and insert nothing.
 */
package com.elrolix.secret.appscan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class WeChatAppScanExecutor extends AppScanExecutor {

    public WeChatAppScanExecutor(Context context, long vaultId) {
        super(context, vaultId);
    }

    @Override
    protected List<String> getScanDirectories() {
        File tmp = new File(getWeChatDirectory());
        if (!tmp.exists()) {
            return null;
        }

        List<String> paths = new ArrayList<String>();
        File[] dirs = tmp.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // Only subdirectories whose names are exactly 32 characters long are searched;
                // inside each one, image2 and video are added only when they exist.
                if (dir.getName().length() == 32 && dir.isDirectory()) {
                    File pic = new File(dir, "image2");
                    File video = new File(dir, "video");
                    if (pic.exists()) {
                        paths.add(pic.getAbsolutePath());
                    }
                    if (video.exists()) {
                        paths.add(video.getAbsolutePath());
                    }
                }
            }
        }

        return paths;
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mm";
    }

    private String getWeChatDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "tencent" + File.separator + "MicroMsg";
    }
}
