package com.elrolix.secret.albums.ui;

import android.content.Intent;

import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.BaseMulItemListActivity;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo list of one vault album (extra "key_vault_info"). A tap opens the vault preview. It is
 * also the base of the special album lists, which replace loadItems and the preview.
 */
public class AlbumPhotoListActivity extends BaseMulItemListActivity {

    /**
     * The current list adapter under the names the album lists use. It follows mAdapter, which the
     * base replaces when the layout switches.
     */
    protected final Items adapter = new Items();

    /**
     * Mirrors mIsSelectMode for the album lists.
     */
    protected boolean inSelectMode = false;

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        MediaModel.Album album = getAlbum();
        if (album == null) {
            return new ArrayList<>();
        }
        return AlbumDao.getItemsInAlbum(this, album, limit);
    }

    protected MediaModel.Album getAlbum() {
        return (MediaModel.Album) getIntent().getSerializableExtra("key_vault_info");
    }

    @Override
    protected boolean interceptItemClick(int position) {
        return false;
    }

    /**
     * Opens the vault preview over the loaded images and videos, at the tapped item.
     */
    @Override
    protected boolean canSelectItem(int position, ArrayList<MediaModel.MediaItem> list) {
        ObjectCache.getInstance().put("data", list);
        Intent intent = new Intent(this, InternalPhotoPreviewActivity.class);
        intent.putExtra("key_vault_item_id", adapter.getItem(position).mediaId);
        startPreviewActivity(intent, position);
        return true;
    }

    protected void startPreviewActivity(Intent intent, int position) {
        startActivity(intent);
    }

    /**
     * Reloads the first page of items in the background and shows it.
     */
    protected void refreshItems() {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaModel.MediaItem> items = loadItems(Math.max(adapter.getItemCount(), 50));
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mAdapter.setItems(items);
                        }
                    }
                });
            }
        });
    }

    /**
     * Vault albums take new files through the floating button; device lists don't.
     */
    protected boolean canAddFiles() {
        return true;
    }

    @Override
    protected boolean isFloatingButtonVisible() {
        return canAddFiles();
    }

    @Override
    protected void setupEmptyView(EmptyView emptyView) {
        configureEmptyView(emptyView);
    }

    protected void configureEmptyView(EmptyView emptyView) {
    }

    @Override
    protected void enterSelectMode(int position) {
        super.enterSelectMode(position);
        inSelectMode = mIsSelectMode;
    }

    @Override
    protected void exitSelectMode() {
        super.exitSelectMode();
        inSelectMode = mIsSelectMode;
    }

    /**
     * Hands the calls on to the base's current adapter.
     */
    protected class Items {

        public List<MediaModel.MediaItem> getItems() {
            return mAdapter == null ? new ArrayList<MediaModel.MediaItem>() : mAdapter.getSelectableItems();
        }

        public MediaModel.MediaItem getItem(int position) {
            return mAdapter.getItemAt(position);
        }

        public List<MediaModel.MediaItem> getSelectedItems() {
            return mAdapter.getSelectedItems();
        }

        public void removeItems(List<MediaModel.MediaItem> items) {
            mAdapter.removeItems(items);
        }

        public int getItemCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }
    }
}
