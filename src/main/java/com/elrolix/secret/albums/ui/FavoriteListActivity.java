package com.elrolix.secret.albums.ui;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.List;

/**
 * Vault items marked as favorite, trash excluded.
 */
public class FavoriteListActivity extends AlbumPhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return AlbumDao.getFavoriteItems(this, limit);
    }

    @Override
    protected void configureEmptyView(EmptyView emptyView) {
        emptyView.setTitle(R.string.no_data_favorite_title);
    }

    @Override
    protected boolean canAddFiles() {
        return false;
    }
}
