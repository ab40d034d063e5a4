/*
 * Storage helpers that check free space in the app's internal files directory, warn the user when
 * it is low, and sum the sizes of files given by path.
 */
package com.elrolix.secret.base.util;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.lib.res.R;

import java.io.File;
import java.util.List;

import com.elrolix.secret.common.utils.Toaster;

public class StorageUtils {

    public static boolean ensureFreeSpace(Context context, long minSpace) {
        long diskSize = getAvailableStorage(context);
        // Requires twice the requested space as a margin: for a minSpace of 100 MB, more than 200
        // MB must be free.
        if (diskSize > minSpace * 2) {
            return true;
        }

        String msg = context.getString(R.string.disk_low);
        Toaster.error(context, msg, Toast.LENGTH_LONG).show();
        Logger.error2("low disk size", "diskSize", diskSize);

        return false;
    }

    public static long getTotalFileSize(List<String> datas) {
        long total = 0;
        // Empty paths and missing files add nothing, so a list holding only those yields 0.
        if (datas == null || datas.size() == 0) {
            return total;
        }
        for (String path : datas) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (file.exists()) {
                total += file.length();
            }
        }
        return total;
    }

    public static long getAvailableStorage(Context context) {
        try {
            File files = context.getFilesDir();
            StatFs statFs = new StatFs(files.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } catch (Throwable ignored) {
            // If the size cannot be read, the space counts as unlimited, so ensureFreeSpace
            // passes.
            return Long.MAX_VALUE;
        }

    }

}
