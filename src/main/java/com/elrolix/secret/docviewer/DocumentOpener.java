/*
 * Opens a file through the TBS video player when it can be used. Otherwise it sends an ACTION_VIEW
 * intent to another app and shows an error toast if that fails. initX5 separately registers
 * logging callbacks and starts X5 environment setup in QbSdk.
 */
package com.elrolix.secret.docviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.base.log.Logger;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsVideo;

public class DocumentOpener {

    private DocumentOpener() {
        // empty constructor
    }

    /**
     * Callers pass both forms of the file: the TBS player uses path and the system intent uses
     * uri. systemOnly forces the intent route even when the player is usable.
     */
    public static void openDocument(Context context, Uri uri, String path, boolean systemOnly) {
        if (TbsVideo.canUseTbsPlayer(context) && !systemOnly) {
            TbsVideo.openVideo(context, path);
        } else {
            openWithSystemIntent(context, uri);
        }
    }

    public static void openWithSystemIntent(Context context, Uri uri) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets a non-activity context, such as the application, start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Gives the receiving app read access to a content URI for this launch.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Toaster.error(context, context.getString(R.string.fail_open), Toast.LENGTH_SHORT).show();
        }
    }

    public static void initX5(Context context) {
        // The listener is set before initialization, so core download and install progress is
        // logged from the start.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Logger.debug("x5 onDownloadFinish: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Logger.debug("x5 onInstallFinish: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Logger.debug("x5 onDownloadProgress: " + i);
            }
        });
        try {
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Logger.debug("x5 core init finished");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    Logger.debug("x5 view init finish:" + b);
                }
            });
            QbSdk.setTbsLogClient(null);
        } catch (Throwable e) {
            Logger.debug("can't init X5", e);
        }
    }

}
