/*
 * Previews vault photos one at a time and connects the bottom buttons to share, export, trash and
 * move actions, plus upload and favorite entries in the options menu. Each action works on the
 * item the pager adapter holds at getCurrentItemId(). When an item leaves this view through trash,
 * move or a successful export of the shown item, the action goes through removeCurrentItem. That
 * method plays the page's delete animation and removes the adapter entry only after the animation
 * ends. The menu is rebuilt through invalidateOptionsMenu when the visible page changes, when the
 * favorite flag flips and when a sync finishes.
 */
package com.elrolix.secret.albums.ui;

import android.content.Intent;
import com.elrolix.secret.common.utils.Toaster;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.anim.AnimationEndListener;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.action.BackupSyncAction;
import com.elrolix.secret.vault.action.ExportAction;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.action.ShareItemsAction;
import com.elrolix.secret.vault.action.TrashAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalPhotoPreviewActivity extends BasePhotoPreviewActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.al_private_actionbar;
    }

    @OnClick(2131493211)
    public void onShareClicked(View view) {
        // The share callback has no follow-up, so the shared item stays in the preview.
        ShareItemsAction shareAction = new ShareItemsAction(this, getCurrentItem());
        shareAction.share(new ActionCallback() {
            @Override
            public void onDone() {

            }
        });
    }

    @OnClick(2131493035)
    public void onExportClicked(View view) {
        // This is the same lookup that getCurrentItem() performs.
        ExportAction exportAction = new ExportAction(this, adapter.getItem(getCurrentItemId()));
        exportAction.export(new ExportAction.ExportListener() {
            @Override
            public void onFileExported(File dest, MediaModel.MediaItem item, boolean successful, boolean isOperatingCurrentItem) {
                // The listener can report files other than the one on screen. Only a successful
                // export of the shown item removes it, while the toast below reports success or
                // failure for each reported file.
                if (isOperatingCurrentItem && successful) {
                    removeCurrentItem();
                }

                if (successful) {
                    Toaster.makeText(InternalPhotoPreviewActivity.this, getString(R.string.export_complete), Toast.LENGTH_SHORT).show();
                } else {
                    Toaster.makeText(InternalPhotoPreviewActivity.this, getString(R.string.export_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExportDone(List<File> exportedFiles, boolean isOperatingCurrentItem) {
            }
        });
    }

    @OnClick(2131493002)
    public void onDeleteClicked(View view) {
        TrashAction trashAction = new TrashAction(this, getCurrentItem());
        trashAction.trash(new ActionCallback() {
            @Override
            public void onDone() {
                // The item is taken out of the pager first, then the snackbar confirms a count of
                // one and the event is logged with the same count.
                removeCurrentItem();
                Snackbar.make(findViewById(R.id.photo_root_content), getString(R.string.moved_to_trash_completed, 1), Snackbar.LENGTH_SHORT).show();
                Map<String, String> map = new HashMap<>();
                // Event parameters are string-to-string, so the count of one is sent as the text
                // "1".
                map.put("count", 1 + "");
                EventLogger.logEvent(getString(R.string.flurry_album_113_delete_album_photo), map);
            }
        });
    }

    @OnClick(2131493128)
    public void onMoveBtnClicked(View view) {
        MoveToAlbumAction moveToAlbumAction = new MoveToAlbumAction(this, getCurrentItem(), false);
        moveToAlbumAction.moveTo(new MoveToAlbumAction.MoveListener() {
            @Override
            public void onMoved(final MediaModel.Album album) {
                // The move reports the destination album, and the snackbar uses that album to open
                // its photo list.
                removeCurrentItem();
                // The snackbar's "view" action opens the destination album's photo list, using the
                // album name as its title.
                Snackbar.make(findViewById(R.id.photo_root_content),
                        getString(R.string.moved_to_completed, 1, album.name), Snackbar.LENGTH_SHORT)
                        .setAction(getString(R.string.view), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(InternalPhotoPreviewActivity.this, AlbumPhotoListActivity.class);
                                intent.putExtra("key_vault_info", album);
                                intent.putExtra("key_title", album.name);
                                startActivity(intent);
                            }
                        }).show();

                Map<String, String> map = new HashMap<>();
                map.put("count", 1 + "");
                EventLogger.logEvent(getString(R.string.flurry_album_112_move_album_photo), map);
            }
        });
    }

    /**
     * This does nothing when the adapter has no current fragment. The index is read when the
     * animation ends rather than when the action finished, and the removal is posted to the main
     * thread because it changes the adapter that backs the pager.
     */
    private void removeCurrentItem() {
        PhotoPreviewFragment fragment = adapter.getCurrentFragment();
        if (fragment != null) {
            fragment.playDeleteAnimation(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeItem(getCurrentItemId());
                        }
                    });
                }
            });
        }
    }

    private MediaModel.MediaItem getCurrentItem() {
        return adapter.getItem(getCurrentItemId());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MediaModel.MediaItem item = getCurrentItem();
        // With no current item the menu entries keep their previous state. Upload is shown only
        // while the item's serverInfo is empty, and the favorite icon mirrors the item's favorite
        // flag.
        if (item != null) {
            menu.findItem(R.id.action_upload).setVisible(item != null && item.isServerInfoEmpty());
            menu.findItem(R.id.action_favorite).setVisible(true);
            menu.findItem(R.id.action_favorite).setIcon(getCurrentItem().favorite ? R.drawable.al_ic_favorite_select : R.drawable.al_ic_favorite_unselect);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled entries still fall through to the superclass handler, which sees every
        // selection.
        if (item.getItemId() == R.id.action_upload) {
            uploadItem();
        } else if (item.getItemId() == R.id.action_favorite) {
            toggleFavorite();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrimaryItemChanged(int position, PhotoPreviewFragment fragment) {
        super.onPrimaryItemChanged(position, fragment);
        // A page change re-runs onPrepareOptionsMenu, so upload visibility and the favorite icon
        // match the newly shown item.
        invalidateOptionsMenu();
    }

    private void toggleFavorite() {
        MediaModel.MediaItem item = getCurrentItem();
        // The in-memory flag flips and the menu is refreshed before the value is written through
        // AlbumDao, so the icon changes without waiting for the write.
        item.favorite = !item.favorite;
        invalidateOptionsMenu();
        AlbumDao.setItemFavorite(this, item.mediaId, item.favorite);
    }

    private void uploadItem() {
        MediaModel.MediaItem item = getCurrentItem();
        // Upload is skipped when the adapter has no item at the current index.
        if (item != null) {
            BackupSyncAction action = new BackupSyncAction(this, item);
            action.execute(new BackupSyncAction.SyncCallback() {
                @Override
                public void onSynced(List<MediaModel.MediaItem> uploadItems) {
                    // Refreshes the menu after syncing so the upload entry is re-checked against
                    // the item's serverInfo.
                    invalidateOptionsMenu();
                }
            });
        }
    }
}
