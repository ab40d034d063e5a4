package com.elrolix.secret.document.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elrolix.secret.document.dialog.DocumentActionDialog;
import com.elrolix.secret.vault.action.ImportAction;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.BaseMulItemListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Items of one document folder (extra "key_vault_info", an album with status2 1). A tap opens the
 * document's action sheet; the floating button imports files picked on the device into the folder.
 * The list reloads by itself when the vault items change.
 */
public class DocumentListActivity extends BaseMulItemListActivity {

    private static final int REQUEST_PICK_FILES = 301;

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
        new DocumentActionDialog(this, getItem(position), null).show();
        return true;
    }

    @Override
    protected boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    protected void onFloatingButtonClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startForResult(intent, REQUEST_PICK_FILES, new ResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    importPicked(data);
                }
            }
        });
    }

    private void importPicked(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toFilePath(uri);
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        if (paths.isEmpty() || getAlbum() == null) {
            return;
        }
        new ImportAction(this, getAlbum()).importFromStorage(paths, new ImportAction.ImportCompleteListener() {
            @Override
            public void onImported(List<File> files) {
            }

            @Override
            public void onFileImported(File file, MediaModel.MediaItem item) {
            }

            @Override
            public void onDeleted(List<File> files) {
            }
        });
    }

    /**
     * ImportAction copies from a file path: file Uris carry it, content Uris of the media store
     * have it in the DATA column. Others give null and are skipped.
     */
    private String toFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
