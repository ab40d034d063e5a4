/*
 * Supplies the animation album tile from device media: previews and counts come from
 * MediaFileQuery's available-media queries instead of BaseCover's vault_id lookup. Opening goes to
 * the device animation list. The inherited open() still applies the locked-album unlock step
 * before calling openList.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.DeviceAnimationListActivity;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class AnimationCover extends BaseCover {

    public AnimationCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // File paths are copied in query order. Empty paths are kept.
        List<MediaItem> items = MediaFileQuery.queryAvailableMedia(context, limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    /**
     * Like loadPaths, this ignores coverInfo.albumId. The count comes from countAvailableMedia,
     * the counting call paired with the queryAvailableMedia used for previews.
     */
    @Override
    public Album.AlbumStats getCoverStats() {
        return MediaFileQuery.countAvailableMedia(context);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_null_animation };
    }

    /**
     * Every animation tile shares the aiItemBG background, whatever coverInfo.coverPath holds,
     * whereas BaseCover would look that path up in DefaultCovers.
     */
    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public void openList() {
        // The target activity receives the whole album plus its name as the title.
        Intent intent = new Intent(context, DeviceAnimationListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        context.startActivity(intent);
    }
}
