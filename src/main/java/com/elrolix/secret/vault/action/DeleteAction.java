/*
 * Deletes vault items through AlbumDao after the user confirms in a dialog. execute picks one of
 * two dialogs. The first is a one-time tip layout, shown while the stored key_show_delete_tip flag
 * is true and some item is synced or has a positive size. Otherwise the standard confirm dialog
 * from confirmDelete is shown. Accepting the tip clears the flag, so later deletions get the
 * standard dialog; cancelling either dialog deletes nothing and skips the callback.
 */
package com.elrolix.secret.vault.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class DeleteAction extends BaseVaultAction {
    private List<MediaModel.MediaItem> items;

    public DeleteAction(Context context, MediaModel.MediaItem items) {
        super(context);
        this.items = new ArrayList<>();
        this.items.add(items);
    }

    public DeleteAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        this.items = items;
    }

    public void execute(final ActionCallback callback) {
        // Null or empty input returns without a dialog and without calling the callback.
        if (items == null || items.size() == 0) {
            return;
        }

        // Example: two unsynced items of size 0 make containsDeletable false, so the plain confirm
        // dialog is shown even while the tip flag is set.
        if (containsDeletable(items) && Preferences.getBoolean("key_show_delete_tip", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the tip can only be left through one of its two buttons.
            builder.setCancelable(false);
            builder.setView(R.layout.al_delete_tip_dlg);

            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Preferences.putBoolean("key_show_delete_tip", false);
                    AlbumDao.deleteItems(context, items);
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
            AlertDialog dialog = builder.show();
            DialogUtils.adjustLineSpacing(dialog);
            // Returning here keeps confirmDelete from opening a second dialog.
            return;
        }

        confirmDelete(callback);
    }

    private void confirmDelete(final ActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_item);
        builder.setMessage(R.string.delete_tip);

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlbumDao.deleteItems(context, items);
                if (callback != null) {
                    callback.onDone();
                }
            }
        });

        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }

    /**
     * An item counts when it is synced or its size is positive. One such item is enough.
     */
    private boolean containsDeletable(List<MediaModel.MediaItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }

        for (MediaModel.MediaItem item : items) {
            if (item.synced || item.fileSize > 0) {
                return true;
            }
        }
        return false;
    }
}
