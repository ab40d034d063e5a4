/*
 * Lists collage photos from FaceDataDb, taking the device source first and then the third-app
 * source. It refreshes on changes to the self-photo content URI. When the list is empty, it either
 * offers to download the face resources or explains the feature, depending on whether those
 * resources are ready.
 */
package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.face.download.FaceResourceManager;
import com.elrolix.secret.facelock.DownloadAIActivity;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.SelfPhotoQuery;
import com.elrolix.secret.vault.ui.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class DeviceCollageListActivity extends BaseDevicePhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        List<MediaModel.MediaItem> datas = new ArrayList<>();
        // The limit applies separately to each source, so up to twice the limit can be returned.
        // For example, a limit of 50 returns up to 100 items.
        datas.addAll(FaceDataDb.getCollagePhotos(this, AlbumConstants.SOURCE_DEVICE_VALUE, limit));
        datas.addAll(FaceDataDb.getCollagePhotos(this, AlbumConstants.SOURCE_THIRD_APP_VALUE, limit));
        return datas;
    }

    @Override
    protected Uri[] getObservedUris() {
        // Only this URI is watched for changes that reload the list.
        return new Uri[]{SelfPhotoQuery.CONTENT_URI};
    }

    @Override
    protected void setupEmptyView(EmptyView emptyView) {
        super.setupEmptyView(emptyView);
        emptyView.setHolderImage(R.drawable.al_empty_group_holder);
        emptyView.setTitle(R.string.no_data_collage_description);
        emptyView.setViewMode(EmptyView.ViewMode.FACE);
        // When any face resource is not ready, the empty view adds an action that opens the
        // download screen.
        if (!FaceResourceManager.areAllResourcesReady(this)) {
            emptyView.setDescription(R.string.no_data_people_description);
            emptyView.setLearnMoreAction(R.string.no_data_download_ai, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download screen receives the title and description text to show as
                    // extras.
                    Intent intent = new Intent(DeviceCollageListActivity.this, DownloadAIActivity.class);
                    intent.putExtra("title", getString(R.string.no_data_people_title));
                    intent.putExtra("description", getString(R.string.face_album_description));
                    DeviceCollageListActivity.this.startActivity(intent);
                }
            });
        } else {
            // When all resources are ready, only the alternate description is shown, with no
            // action.
            emptyView.setDescription(R.string.no_data_people_description_1);
        }
    }
}
