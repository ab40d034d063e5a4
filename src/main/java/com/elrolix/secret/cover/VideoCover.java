/*
 * Builds the video tile from one of two sources: loadPaths and getCoverStats both read AlbumDao
 * when vaultType is 2 and MediaFileQuery otherwise, so previews and counts always come from the
 * same place. openList applies a separate test, vaultType == 3, to choose between the internal and
 * internal-device video activities, and passes the whole album and its name.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.InternalDeviceVideoListActivity;
import com.elrolix.secret.albums.ui.InternalVideoListActivity;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Video cover that reads either vault videos or device videos, depending on vaultType.
 */
public class VideoCover extends BaseCover {

    public VideoCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        List<MediaItem> items = loadVideos(limit);
        List<String> paths = new ArrayList<>();
        // Empty file paths pass through, unlike in BaseCover's loadPaths.
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    /**
     * vaultType == 2 reads from AlbumDao. Every other value, 3 included, goes through
     * MediaFileQuery.
     */
    private List<MediaItem> loadVideos(int limit) {
        if (coverInfo.vaultType == 2) {
            return AlbumDao.getVideos(context, limit);
        }
        return MediaFileQuery.queryVideos(context, limit);
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        // This branch must stay in step with loadVideos: for vaultType 2 both use AlbumDao, and
        // for 3 both use MediaFileQuery.
        if (coverInfo.vaultType == 2) {
            return AlbumDao.getVideoStats(context);
        }
        return MediaFileQuery.countVideos(context);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_null_movies };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public void openList() {
        // The activity choice keys on vaultType == 3, not the == 2 used to pick the data source.
        Intent intent = new Intent(context, InternalVideoListActivity.class);
        // Combined with the source test, vaultType 2 reads vault videos and opens
        // InternalVideoListActivity, while 3 reads device videos and opens
        // InternalDeviceVideoListActivity.
        if (coverInfo.vaultType == 3) {
            intent = new Intent(context, InternalDeviceVideoListActivity.class);
        }
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        context.startActivity(intent);
    }
}
