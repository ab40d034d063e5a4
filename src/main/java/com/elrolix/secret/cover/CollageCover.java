package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.DeviceCollageListActivity;
import com.elrolix.secret.albums.ui.InternalCollageListActivity;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Collage cover. vaultType == 3 switches both the data source and the list activity to the device
 * variants.
 */
public class CollageCover extends BaseCover {

    public CollageCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        List<MediaItem> items = FaceDataDb.getCollagePhotos(context, getSourceType(), limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        return FaceDataDb.getCollageStats(context, getSourceType());
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_null_collage };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    /**
     * vaultType == 3 maps to SOURCE_DEVICE_VALUE and every other value to SOURCE_PRIVATE_VALUE. The
     * Location, People and MySelf covers use the same rule.
     */
    private int getSourceType() {
        return coverInfo.vaultType == 3 ? AlbumConstants.SOURCE_DEVICE_VALUE
                : AlbumConstants.SOURCE_PRIVATE_VALUE;
    }

    @Override
    public void openList() {
        // The internal activity is the default and is replaced only when vaultType is 3, matching
        // getSourceType.
        Intent intent = new Intent(context, InternalCollageListActivity.class);
        if (coverInfo.vaultType == 3) {
            intent = new Intent(context, DeviceCollageListActivity.class);
        }
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        // key_source carries the same value used for the counts and previews.
        intent.putExtra("key_source", getSourceType());
        context.startActivity(intent);
    }
}
