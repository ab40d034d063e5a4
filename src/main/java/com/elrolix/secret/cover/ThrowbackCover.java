/*
 * Builds the throwback tile from device media selected by MediaFileQuery's date-range queries,
 * ignoring coverInfo.albumId. hasItems runs the count query on each call and is true only for a
 * positive photoCount. The list title comes from the device_ai_albums string array rather than the
 * album name.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.DeviceThrowbackPhotoListActivity;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ThrowbackCover extends BaseCover {

    public ThrowbackCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // Paths are copied in query order with empty ones kept. The choice of date range is left
        // entirely to MediaFileQuery.
        List<MediaItem> items = MediaFileQuery.queryMediaByDateRange(context, limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        return MediaFileQuery.countByDateRange(context);
    }

    @Override
    public boolean hasItems() {
        return getCoverStats().photoCount > 0;
    }

    @Override
    public int[] getIconIds() {
        return new int[] { R.drawable.al_ic_history };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public void openList() {
        Intent intent = new Intent(context, DeviceThrowbackPhotoListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        // The title comes from a string resource instead of coverInfo.name, unlike the other
        // covers.
        intent.putExtra("key_title", getThrowbackTitle());
        context.startActivity(intent);
    }

    private String getThrowbackTitle() {
        // Only the first entry of device_ai_albums is used, so the array must hold at least one
        // item or this lookup throws ArrayIndexOutOfBoundsException.
        String[] albumNames =
                context.getResources().getStringArray(R.array.device_ai_albums);
        return albumNames[0];
    }
}
