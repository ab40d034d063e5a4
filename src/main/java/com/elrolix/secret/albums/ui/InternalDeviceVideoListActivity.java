package com.elrolix.secret.albums.ui;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.List;

/**
 * Videos on the device (the video cover of the device albums).
 */
public class InternalDeviceVideoListActivity extends BaseDevicePhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return MediaFileQuery.queryVideos(this, limit);
    }

    @Override
    protected void configureEmptyView(EmptyView emptyView) {
        emptyView.setHolderImage(R.drawable.al_empty_video_holder);
        emptyView.setTitle(R.string.no_data_video_title);
    }
}
