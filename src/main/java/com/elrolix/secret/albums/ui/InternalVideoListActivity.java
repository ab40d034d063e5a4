/*
 * Reuses the album photo list screen for videos. Items come from AlbumDao.getVideos for the
 * requested scope, the empty view shows a video placeholder and title, and both adding files and
 * the floating button are turned off.
 */
package com.elrolix.secret.albums.ui;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.List;

public class InternalVideoListActivity extends AlbumPhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int scope) {
        // The scope chosen by the base list is passed through unchanged.
        return AlbumDao.getVideos(this, scope);
    }

    @Override
    protected void setupEmptyView(EmptyView emptyView) {
        super.setupEmptyView(emptyView);
        emptyView.setHolderImage(R.drawable.al_empty_video_holder);
        emptyView.setTitle(R.string.no_data_video_title);
    }

    @Override
    protected boolean canAddFiles() {
        return false;
    }

    @Override
    protected boolean isFloatingButtonVisible() {
        return false;
    }
}
