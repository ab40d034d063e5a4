package com.elrolix.secret.albums.ui;

import android.net.Uri;

import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.MediaItemContract;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Media that the app scan found in a chat app's folders, stored under the cover's album id.
 * Deleting and locking need the THIRD_APP_MANAGER right.
 */
public class DeviceThirdAppPhotoListActivity extends BaseDevicePhotoListActivity {

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        MediaModel.Album album = getAlbum();
        if (album == null) {
            return new ArrayList<>();
        }
        return AppMediaHelper.queryByVaultId(this, album.albumId, limit);
    }

    @Override
    protected Uri[] getObservedUris() {
        return new Uri[]{MediaItemContract.CONTENT_URI};
    }

    @Override
    protected boolean shouldCheckPermission() {
        return true;
    }
}
