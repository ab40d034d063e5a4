package com.elrolix.secret.document.action;

import android.content.Context;

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.docviewer.DocumentOpener;
import com.elrolix.secret.vault.action.BaseVaultAction;
import com.elrolix.secret.vault.data.MediaModel;

public class OpenDocumentAction extends BaseVaultAction {

    private MediaModel.MediaItem item;

    public OpenDocumentAction(Context context, MediaModel.MediaItem item) {
        super(context);
        this.item =item;
    }

    /**
     * Hands the document to an external viewer via a share URI built from item.filePath.
     */
    public void open() {
        DocumentOpener.openWithSystemIntent(context, AlbumFileUtils.getShareUri(context, item.filePath));
    }
}
