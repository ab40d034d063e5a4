/*
 * Moves vault items to the trash after a confirmation dialog that states how many items are
 * affected. The callback fires only after the move.
 */
package com.elrolix.secret.vault.action;

import android.content.Context;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.dialog.ActionConfirmDialog;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class TrashAction extends BaseVaultAction {

    private List<MediaModel.MediaItem> items;

    public TrashAction(Context context, MediaModel.MediaItem item) {
        super(context);
        items = new ArrayList<>();
        items.add(item);
    }

    public TrashAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        this.items = items;
    }

    /**
     * For a null or empty list, nothing is shown and the callback is never called.
     */
    public void trash(final ActionCallback callback) {
        if (items == null || items.size() == 0) {
            return;
        }

        showConfirm(callback);
    }

    private void showConfirm(final ActionCallback cb) {
        ActionConfirmDialog dialog = new ActionConfirmDialog(context);
        dialog.setTitle(R.string.move_to_trash);
        dialog.setActionName(context.getString(R.string.move_mul_to_trash_confirm, items.size()));
        dialog.setActionIconRes(R.drawable.ic_trash);
        dialog.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveItemsToTrash returns before onDone is called, so the callback sees the items
                // already trashed; Cancel or dismissal calls neither.
                AlbumDao.moveItemsToTrash(context, items);
                if (cb != null) {
                    cb.onDone();
                }
            }
        });
        dialog.show();
    }
}
