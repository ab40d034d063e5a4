package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.action.DeleteAction;
import com.elrolix.secret.vault.action.ExportAction;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.action.ShareItemsAction;
import com.elrolix.secret.vault.action.TrashAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.BaseMulItemListActivity;
import com.elrolix.secret.vault.ui.EmptyView;

import java.io.File;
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

    /**
     * Imports images and videos picked on the device into the album.
     */
    @Override
    protected void onFloatingButtonClick() {
        pickAndImport(getAlbum(), "image/*", "video/*");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.al_album_photo, menu);
        return true;
    }

    /**
     * The actions show in select mode only. The trash (the system album) offers restore and
     * delete instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean trash = getAlbum() != null && getAlbum().isSystemAlbum();
        menu.findItem(R.id.action_album_move).setVisible(mIsSelectMode && !trash);
        menu.findItem(R.id.action_album_export).setVisible(mIsSelectMode && !trash);
        menu.findItem(R.id.action_album_share).setVisible(mIsSelectMode && !trash);
        menu.findItem(R.id.action_album_trash).setVisible(mIsSelectMode && !trash);
        menu.findItem(R.id.action_album_restore).setVisible(mIsSelectMode && trash);
        menu.findItem(R.id.action_album_delete).setVisible(mIsSelectMode && trash);
        return true;
    }

    /**
     * Runs the chosen action on the selected items; select mode ends once it is done. Restoring
     * from the trash is a move to an album.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<MediaModel.MediaItem> items = adapter.getSelectedItems();
        final ActionCallback done = new ActionCallback() {
            @Override
            public void onDone() {
                if (mIsSelectMode) {
                    exitSelectMode();
                }
            }
        };
        int id = item.getItemId();
        if (id == R.id.action_album_move || id == R.id.action_album_restore) {
            new MoveToAlbumAction(this, items, false).moveTo(new MoveToAlbumAction.MoveListener() {
                @Override
                public void onMoved(MediaModel.Album targetAlbum) {
                    done.onDone();
                }
            });
        } else if (id == R.id.action_album_export) {
            new ExportAction(this, items).export(new ExportAction.ExportListener() {
                @Override
                public void onFileExported(File target, MediaModel.MediaItem file, boolean success, boolean autoDelete) {
                }

                @Override
                public void onExportDone(List<File> success, boolean autoDelete) {
                    done.onDone();
                }
            });
        } else if (id == R.id.action_album_share) {
            new ShareItemsAction(this, items).share(done);
        } else if (id == R.id.action_album_trash) {
            new TrashAction(this, items).trash(done);
        } else if (id == R.id.action_album_delete) {
            new DeleteAction(this, items).execute(done);
        }
        return super.onOptionsItemSelected(item);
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
