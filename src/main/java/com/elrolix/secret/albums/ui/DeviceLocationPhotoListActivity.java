package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.LocationPhotoTable;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.List;

/**
 * The device photos taken at one place ("key_location_info"), under a header with the cover, the
 * editable name and the photo count.
 */
public class DeviceLocationPhotoListActivity extends BaseDevicePhotoListActivity {

    private LocationHeaderHolder headerHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerHolder = new LocationHeaderHolder(this, mRecyclerView, getLocation());
        headerHolder.setupHeader();
    }

    private LocationInfo getLocation() {
        return (LocationInfo) getIntent().getSerializableExtra("key_location_info");
    }

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return LocationDao.getLocationPhotos(this, getLocation().id,
                getIntent().getIntExtra("key_source", AlbumConstants.SOURCE_DEVICE_VALUE), limit);
    }

    @Override
    protected Uri[] getObservedUris() {
        return new Uri[]{LocationPhotoTable.CONTENT_URI};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        headerHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (headerHolder != null) {
            headerHolder.onDestroy();
        }
        super.onDestroy();
    }
}
