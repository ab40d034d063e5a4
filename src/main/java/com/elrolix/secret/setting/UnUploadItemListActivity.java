package com.elrolix.secret.setting;

import com.elrolix.secret.sync.transfer.ItemUploader;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.BaseMulItemListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vault items still waiting for cloud backup (opened from BackupStatusView by the action
 * com.elrolix.secret.action.UnUploadItemListActivity; the title comes in "key_title").
 */
public class UnUploadItemListActivity extends BaseMulItemListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        List<MediaModel.MediaItem> pending = ItemUploader.getPendingItems(this);
        if (limit > 0 && pending.size() > limit) {
            pending = pending.subList(0, limit);
        }
        // A fresh list, since the caller removes entries from it while loading more.
        return new ArrayList<>(pending);
    }

    /**
     * Items open in the system viewer like in any vault list.
     */
    @Override
    protected boolean interceptItemClick(int position) {
        return false;
    }

    @Override
    protected boolean canSelectItem(int position, ArrayList<MediaModel.MediaItem> itemList) {
        return false;
    }
}
