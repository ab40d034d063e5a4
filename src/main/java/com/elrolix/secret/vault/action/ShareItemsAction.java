/*
 * Opens a share chooser for vault items after checking their mix of media types. share counts
 * photos and videos and refuses some mixes with a toast. It then turns each file path into a share
 * Uri and passes the Uris, with one MIME type, to ShareSelectDialog.
 */
package com.elrolix.secret.vault.action;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.dialog.ShareSelectDialog;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.vault.data.MediaModel;
import com.zhihu.matisse.MimeType;
import com.elrolix.secret.common.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class ShareItemsAction extends BaseVaultAction {
    private List<MediaModel.MediaItem> items;

    public ShareItemsAction(Context context, MediaModel.MediaItem item) {
        super(context);
        this.items = new ArrayList<>();
        this.items.add(item);
    }

    public ShareItemsAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        this.items = items;
    }

    public void share(final ActionCallback callback) {
        // Null or empty input returns without any message.
        if (items == null || items.size() == 0) {
            return;
        }

        int photoCount = 0;
        int videoCount = 0;
        for (MediaModel.MediaItem item : items) {
            if (item.isPhoto()) {
                ++photoCount;
            }

            if (item.isVideo()) {
                ++videoCount;
            }
        }

        // Rejected: photos together with videos, or two or more videos. A single video with
        // documents passes; for example, 1 video and 2 documents give counts 0 and 1, and the
        // share gets the generic type.
        if ((photoCount > 0 && videoCount > 0) || (videoCount > 1)) {
            Toaster.makeText(context, context.getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }


        ArrayList<Uri> shareFileUris = new ArrayList<>();
        for (MediaModel.MediaItem item : items) {
            // The Uris keep the order of items.
            shareFileUris.add(AlbumFileUtils.getShareUri(context, item.filePath));
        }

        // Only photos share as images, a lone video as video, and anything else (documents, or
        // documents mixed with media) with the generic type.
        String mimeType = photoCount == items.size() ? MimeType.IMAGES.toString() : videoCount == items.size() ? MimeType.VIDEO.toString() : "*/*";
        ShareSelectDialog shareDialog = new ShareSelectDialog(context, mimeType, shareFileUris);
        shareDialog.show();
    }
}
