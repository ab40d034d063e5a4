/*
 * Asks the user to confirm deletion of one or more media items, then removes their files, their
 * records and any entries tied to their group, and finally notifies the caller. execute only
 * builds and shows the confirmation dialog. The actual work runs in deleteThenNotify from the
 * dialog's click listener, so nothing is removed unless the action button is clicked.
 */
package com.elrolix.secret.albums.action;

import android.content.Context;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.common.dialog.ActionConfirmDialog;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.action.BaseVaultAction;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteItemsAction extends BaseVaultAction {

    /**
     * Items to delete. The list constructor keeps the caller's list by reference, so later changes
     * to that list affect what gets deleted.
     */
    private List<MediaModel.MediaItem> items;

    public DeleteItemsAction(Context context, MediaModel.MediaItem item) {
        super(context);
        this.items = new ArrayList<MediaModel.MediaItem>();
        this.items.add(item);
    }

    public DeleteItemsAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        this.items = items;
    }

    public void execute(final ActionCallback callback) {

        if (items == null || items.size() == 0) {
            return;
        }

        ActionConfirmDialog dialog = new ActionConfirmDialog(context);
        // Plural title and action label are used when more than one item is selected. For example,
        // two items give delete_device_tips and delete_device_items.
        dialog.setTitle(items.size() > 1 ? R.string.delete_device_tips : R.string.delete_device_tip);
        dialog.setActionNameRes(items.size() > 1 ? R.string.delete_device_items : R.string.delete_device_item);
        dialog.setActionIconRes(R.drawable.ic_trash);
        dialog.setActionClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                deleteThenNotify(callback);
            }
        });
        dialog.show();

    }

    /**
     * Deletes first and then calls onDone, so the callback runs after the items are gone. A null
     * callback is allowed.
     */
    private void deleteThenNotify(ActionCallback callback) {
        deleteItems();
        if (callback != null) {
            callback.onDone();
        }
    }

    private void deleteItems() {
        if (items == null || items.size() == 0) {
            return;
        }

        // Collects media ids for the face and location tables and File objects for the bulk helper
        // call, while deleting each file from storage as it goes.
        List<Long> userIds = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (MediaModel.MediaItem item : items) {
            userIds.add(item.mediaId);
            files.add(new File(item.filePath));
            MediaUtils.deleteFile(context, item.filePath);
        }
        AppMediaHelper.deleteByFiles(context, files);
        // Only the first item's group type decides which extra table is updated. Groups other than
        // PEOPLE and LOCATION get no extra removal here.
        MediaModel.GroupType groupType = items.get(0).groupType;
        if (groupType == MediaModel.GroupType.PEOPLE) {
            FaceDataDb.deleteFacePhotos(context, userIds, AlbumConstants.SOURCE_DEVICE_VALUE);
        } else if (groupType == MediaModel.GroupType.LOCATION) {
            LocationDao.deletePhotos(context, userIds, AlbumConstants.SOURCE_DEVICE_VALUE);
        }
    }

}
