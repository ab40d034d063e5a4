/*
 * Builds the all-photos tile from device media rather than from vault rows. loadPaths and
 * getCoverStats both go through MediaFileQuery with no album filter, so coverInfo.albumId plays no
 * part in previews or counts. Icons and the default background are fixed resources. The inherited
 * open() keeps the unlock step before openList starts the device photo list.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.DeviceAllPhotoListActivity;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class AllPhotoCover extends BaseCover {

    public AllPhotoCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // Unlike BaseCover, empty file paths are not skipped here.
        List<MediaItem> items = MediaFileQuery.queryMedia(context, limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    /**
     * Stats come from MediaFileQuery.countMedia instead of the "vault_id=" selection BaseCover
     * builds, so they describe device media, not this album's rows.
     */
    @Override
    public Album.AlbumStats getCoverStats() {
        return MediaFileQuery.countMedia(context);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_null_default};
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public void openList() {
        // The device list receives the whole album under key_vault_info and the album name as its
        // title.
        Intent intent = new Intent(context, DeviceAllPhotoListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        context.startActivity(intent);
    }
}
