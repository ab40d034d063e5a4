package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.SelfPhotoQuery;

import java.util.List;

/**
 * The device photos of one person ("key_people_info"), under a header with the avatar, the
 * editable name and the photo count.
 */
public class DevicePeoplePhotoListActivity extends BaseDevicePhotoListActivity {

    PeopleHeaderHolder headerHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerHolder = new PeopleHeaderHolder(this, mRecyclerView, getPerson());
        headerHolder.setupHeader();
    }

    private FaceRecord getPerson() {
        return (FaceRecord) getIntent().getSerializableExtra("key_people_info");
    }

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return FaceDataDb.getPhotosForFace(this, getPerson().id,
                getIntent().getIntExtra("key_source", AlbumConstants.SOURCE_DEVICE_VALUE), limit);
    }

    @Override
    protected Uri[] getObservedUris() {
        return new Uri[]{SelfPhotoQuery.CONTENT_URI};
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
