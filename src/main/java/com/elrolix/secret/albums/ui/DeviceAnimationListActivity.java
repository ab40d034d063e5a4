/*
 * Lists the media returned by MediaFileQuery.queryAvailableMedia, up to the given limit, and gives
 * the empty state its own image and title.
 */
package com.elrolix.secret.albums.ui;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.List;

public class DeviceAnimationListActivity  extends BaseDevicePhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return MediaFileQuery.queryAvailableMedia(this, limit);
    }

    @Override
    protected void setupEmptyView(EmptyView emptyView) {
        // Runs the parent setup first, then overrides only the image and title.
        super.setupEmptyView(emptyView);
        emptyView.setHolderImage(R.drawable.al_empty_animation_holder);
        emptyView.setTitle(R.string.no_data_animation_title);
    }
}
