package com.elrolix.secret.albums.ui;

import android.net.Uri;

import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.SelfPhotoQuery;
import com.elrolix.secret.vault.data.VaultItemContract;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.List;

/**
 * Vault photos that show one of the registered (own) faces.
 */
public class InternalMySelfListActivity extends AlbumPhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return FaceDataDb.getSelfPhotos(this, getIntent().getIntExtra("key_source",
                AlbumConstants.SOURCE_PRIVATE_VALUE), limit);
    }

    @Override
    protected Uri[] getObservedUris() {
        return new Uri[]{SelfPhotoQuery.CONTENT_URI, VaultItemContract.CONTENT_URI};
    }

    @Override
    protected void configureEmptyView(EmptyView emptyView) {
        emptyView.setTitle(R.string.no_data_myself_title);
        emptyView.setViewMode(EmptyView.ViewMode.FACE);
    }

    @Override
    protected boolean canAddFiles() {
        return false;
    }
}
