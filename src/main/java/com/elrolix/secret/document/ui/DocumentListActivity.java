package com.elrolix.secret.document.ui;

import android.os.Bundle;

import com.elrolix.secret.document.dialog.DocumentActionDialog;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.BaseMulItemListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of one document folder (extra "key_vault_info", an album with vaultType 1). A tap opens the
 * document's action sheet; the floating button imports files picked on the device into the folder.
 * The list reloads by itself when the vault items change.
 */
public class DocumentListActivity extends BaseMulItemListActivity {

    /**
     * The "more" icon of a document opens the same action sheet as a tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter.setSelectListener(new SelectableAdapter.ItemSelectListener() {
            @Override
            public void onSelectClick(MediaModel.MediaItem item) {
                showActions(item);
            }
        });
    }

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
    protected SelectableAdapter.ItemType getAdapterType() {
        return SelectableAdapter.ItemType.DOCUMENT;
    }

    /**
     * Images and videos in a folder get the same action sheet as documents.
     */
    @Override
    protected boolean canSelectItem(int position, ArrayList<MediaModel.MediaItem> itemList) {
        return false;
    }

    @Override
    protected boolean interceptItemClick(int position) {
        showActions(getItem(position));
        return true;
    }

    /**
     * A rename keeps the item's file (its key), so a reload would not redraw it: the listed item
     * takes the new name at once.
     */
    private void showActions(final MediaModel.MediaItem item) {
        new DocumentActionDialog(this, item, new DocumentActionDialog.ActionListener() {
            @Override
            public void onDeleted() {
            }

            @Override
            public void onMoved(MediaModel.Album album) {
            }

            @Override
            public void onRenamed(String name) {
                item.fileName = name;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onExported(boolean success) {
            }
        }).show();
    }

    @Override
    protected boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    protected void onFloatingButtonClick() {
        pickAndImport(getAlbum());
    }
}
