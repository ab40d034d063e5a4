package com.elrolix.secret.trash.ui;

import com.elrolix.secret.albums.ui.AlbumPhotoListActivity;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.ui.EmptyView;

/**
 * The trash: the items of the trash album (id 100) that the trash cover passes in
 * "key_vault_info". A tap opens the vault preview, where an item can be moved back to an album.
 */
public class TrashItemListActivity extends AlbumPhotoListActivity {

    @Override
    protected void configureEmptyView(EmptyView emptyView) {
        emptyView.setTitle(R.string.no_data_trash_title);
    }

    @Override
    protected boolean canAddFiles() {
        return false;
    }
}
