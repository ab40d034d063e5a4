/*
 * Supplies the favorites tile from AlbumDao's favorite queries rather than from one album's
 * vault_id, so coverInfo mainly feeds the intent extras. Its visibility follows the stored count:
 * hasItems runs getCoverStats on each call and is true only when photoCount is above zero. Opening
 * goes through the inherited open(), so a locked favorites album still asks to unlock first.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.FavoriteListActivity;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCover extends BaseCover {

    public FavoriteCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // Paths are copied in query order with empty ones kept, whereas BaseCover's loadPaths
        // drops empty paths.
        List<MediaItem> items = AlbumDao.getFavoriteItems(context, limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        return AlbumDao.getFavoriteStats(context);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {
                R.drawable.aiItemBG,
                R.drawable.aiItemBG,
                R.drawable.aiItemBG,
                R.drawable.aiItemBG,
        };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public boolean hasItems() {
        return getCoverStats().photoCount > 0;
    }

    @Override
    public void openList() {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        context.startActivity(intent);
    }
}
