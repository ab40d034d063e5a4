package com.elrolix.secret.document.action;

import android.content.Context;

import com.elrolix.secret.vault.action.BaseVaultAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.RenameDialog;

public class RenameDocumentAction extends BaseVaultAction {

    private MediaModel.MediaItem item;

    public RenameDocumentAction(Context context, MediaModel.MediaItem item) {
        super(context);
        this.item = item;
    }


    /**
     * The prompt is seeded with item.fileName. On confirm, AlbumDao.renameItem runs before the
     * optional callback, so the callback fires only after the rename call returns.
     */
    public void rename(final RenameCallback callback){
        RenameDialog.showRenameDialog(context, item.fileName, new RenameDialog.OnRenameListener() {
            @Override
            public void onRenamed(String newName) {
                AlbumDao.renameItem(context, item, newName);
                if (callback != null){
                    callback.onRenamed(newName);
                }
            }
        });
    }


    public interface RenameCallback {
        void onRenamed(String newName);
    }
}
