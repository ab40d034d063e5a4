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
 * Vault photos in which the scan found several faces.
 */
public class InternalCollageListActivity extends AlbumPhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return FaceDataDb.getCollagePhotos(this, AlbumConstants.SOURCE_PRIVATE_VALUE, limit);
    }

    @Override
    protected Uri[] getObservedUris() {
        return new Uri[]{SelfPhotoQuery.CONTENT_URI, VaultItemContract.CONTENT_URI};
    }

    @Override
    protected void configureEmptyView(EmptyView emptyView) {
        emptyView.setHolderImage(R.drawable.al_empty_group_holder);
        emptyView.setTitle(R.string.no_data_collage_description);
        emptyView.setViewMode(EmptyView.ViewMode.FACE);
    }

    @Override
    protected boolean canAddFiles() {
        return false;
    }
}
