/*
 * Stand-in for the Tencent X5/TBS video player (com.tencent.smtt.sdk.TbsVideo). Without an X5 core
 * the player is never usable; openVideo hands the file to the system viewer.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class TbsVideo {

    private TbsVideo() {
    }

    public static boolean canUseTbsPlayer(Context context) {
        return false;
    }

    public static void openVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
