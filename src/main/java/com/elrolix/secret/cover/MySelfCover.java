/*
 * Builds the self-photo tile from FaceDataDb. loadPaths and getCoverStats both use getSourceType,
 * and openList picks the internal or device activity by the same vaultType == 3 test and passes
 * the source as key_source. The placeholder icon follows a stored gender preference read through
 * Preferences, so a changed preference shows up the next time getIconIds is called.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.DeviceMySelfListActivity;
import com.elrolix.secret.albums.ui.InternalMySelfListActivity;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MySelfCover extends BaseCover {
    /**
     * Preference key read by isMale.
     */
    private static final String GENDER_KEY = "gender";

    public MySelfCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // Paths are copied in query order. Empty or repeated paths are kept as returned.
        List<MediaItem> items = FaceDataDb.getSelfPhotos(context, getSourceType(), limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        return FaceDataDb.getSelfStats(context, getSourceType());
    }

    @Override
    public int[] getIconIds() {
        // One placeholder is returned, chosen by isMale: al_null_people_4 when it is true,
        // al_null_people_3 otherwise.
        return new int[] {
                isMale() ? R.drawable.al_null_people_4 : R.drawable.al_null_people_3
        };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    private int getSourceType() {
        return coverInfo.vaultType == 3 ? AlbumConstants.SOURCE_DEVICE_VALUE
                : AlbumConstants.SOURCE_PRIVATE_VALUE;
    }

    @Override
    public void openList() {
        // The same vaultType == 3 rule as getSourceType picks the device activity.
        Intent intent = new Intent(context, InternalMySelfListActivity.class);
        if (coverInfo.vaultType == 3) {
            intent = new Intent(context, DeviceMySelfListActivity.class);
        }
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        intent.putExtra("key_source", getSourceType());
        context.startActivity(intent);
    }

    private boolean isMale() {
        // The default equals the value compared below, so a missing preference makes isMale return
        // true.
        String gender = Preferences.getString(GENDER_KEY, "\u7537"/** 男 */);
        return "\u7537".equals(gender);
    }
}
