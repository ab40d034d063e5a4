/*
 * Gives the device photo list its own behaviour by filling in hooks of AlbumPhotoListActivity:
 * tapping an item opens a preview instead of selecting it, the empty state shows device text, and
 * there is no add action or floating button. In select mode the menu offers lock, which imports
 * the selected photos into the vault, and delete. When shouldCheckPermission returns true, both
 * actions first go through RightChecker. Otherwise they run straight away. Both actions read the
 * adapter's current selection and, when they finish, refresh the list or remove the selected items
 * from the adapter.
 */
package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.action.DeleteItemsAction;
import com.elrolix.secret.albums.action.ImportItemsAction;
import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.VaultItemContract;
import com.elrolix.secret.vault.ui.EmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDevicePhotoListActivity extends AlbumPhotoListActivity {

    /**
     * Puts the adapter's whole item list in ObjectCache under "data" so the preview screen can
     * page through it. It then starts the preview with the tapped item's mediaId and the
     * permission flag. It always returns true.
     */
    @Override
    protected boolean canSelectItem(int position, ArrayList<MediaModel.MediaItem> list) {
        // 预览
        ObjectCache.getInstance().put("data", adapter.getItems());
        Intent intent = new Intent(this, DevicePhotoPreviewActivity.class);
        intent.putExtra("shouldCheckPermission", shouldCheckPermission());
        intent.putExtra("key_vault_item_id", adapter.getItem(position).mediaId);
        startPreviewActivity(intent, position);
        return true;
    }

    @Override
    protected void configureEmptyView(EmptyView emptyView) {
        emptyView.setTitle(R.string.no_data_device_title);
        emptyView.setDescription(R.string.no_data_device_description);
    }

    @Override
    protected boolean canAddFiles() {
        return false;
    }

    /**
     * Returns both the vault item URI and the external images URI, so the list is tied to vault
     * changes as well as device photo changes.
     */
    @Override
    protected Uri[] getObservedUris() {
        return new Uri[] {
                VaultItemContract.CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.al_device_photo, menu);
        return true;
    }

    /**
     * Info and select items appear only outside select mode, and lock and delete only inside it.
     * The bug item is always hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_album_info).setVisible(!inSelectMode);
        menu.findItem(R.id.action_select_items).setVisible(!inSelectMode);

        menu.findItem(R.id.action_device_lock).setVisible(inSelectMode);
        menu.findItem(R.id.action_device_delete).setVisible(inSelectMode);
        menu.findItem(R.id.action_device_bug).setVisible(false);
        return true;
    }

    /**
     * Defaults to no check. A subclass returning true makes lock and delete wait for the
     * third-party manager right.
     */
    protected boolean shouldCheckPermission() {
        return false;
    }

    /**
     * With the check on, only delete and lock go through checkOrPrompt: granted runs the action
     * and denied just refreshes the list. With the check off, every item reaches handleMenuAction,
     * which ignores ids other than delete and lock. The superclass handler is called in every
     * case.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (shouldCheckPermission() && (item.getItemId() == R.id.action_device_delete || item
                .getItemId() == R.id.action_device_lock)) {
            RightChecker.checkOrPrompt(this,
                    RightChecker.RightType.THIRD_APP_MANAGER,
                    new RightChecker.RightCallbackAdapter() {
                        @Override
                        public void onGranted() {
                            handleMenuAction(item);
                        }

                        @Override
                        public void onDenied() {
                            refreshItems();
                        }
                    });
        }
        if (!shouldCheckPermission()) {
            handleMenuAction(item);
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleMenuAction(MenuItem item) {
        if (item.getItemId() == R.id.action_device_delete) {
            // 删除
            deleteSelectedItems();
        } else if (item.getItemId() == R.id.action_device_lock) {
            importSelectedItems();
        }
    }

    /**
     * Does nothing when there is no selection, whether it is null or empty.
     */
    private void importSelectedItems() {
        final List items = adapter.getSelectedItems();
        if (items == null || items.size() == 0) {
            return;
        }

        // Toasts are posted through this handler with a 500 ms delay. Each callback first removes
        // any pending message 0, so if both callbacks fire within 500 ms only the later toast
        // shows.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toaster.makeText(BaseDevicePhotoListActivity.this, msg.obj.toString(), Snackbar.LENGTH_SHORT).show();
            }
        };

        ImportItemsAction importItemsAction = new ImportItemsAction(this, items);
        importItemsAction.importToAlbum(new ImportItemsAction.ImportCallback() {
            @Override
            public void onImported(List<File> importedFiles) {
                handler.removeMessages(0);
                Message message = handler.obtainMessage(0);
                message.obj = getString(R.string.item_import_to_privacy_album);
                handler.sendMessageDelayed(message, 500);
                // The import succeeded, so a reload picks up the new vault state.
                refreshItems();
            }

            @Override
            public void onSourcesDeleted(List<File> deletedFiles) {
                handler.removeMessages(0);
                Message message = handler.obtainMessage(0);
                // The toast counts deletedFiles, and the selected items are then dropped from the
                // adapter.
                message.obj = getString(R.string.device_item_removed, deletedFiles.size());
                handler.sendMessageDelayed(message, 500);
                // Removes the list captured at the start, not deletedFiles, so the whole selection
                // leaves the adapter even if fewer files were deleted.
                adapter.removeItems(items);
            }
        });
    }

    /**
     * An empty or null selection returns early. On completion it reloads, drops the captured items
     * from the adapter and shows a snackbar whose count is the selection size, for example 3 for
     * three selected photos.
     */
    private void deleteSelectedItems() {
        final List items = adapter.getSelectedItems();
        if (items == null || items.size() == 0) {
            return;
        }
        DeleteItemsAction action = new DeleteItemsAction(this, items);
        action.execute(new ActionCallback() {
            @Override
            public void onDone() {
                refreshItems();
                adapter.removeItems(items);
                Snackbar.make(mRecyclerView,
                        getString(R.string.device_item_removed, items.size()),
                        Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    protected boolean isFloatingButtonVisible() {
        return false;
    }
}
