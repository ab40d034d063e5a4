/*
 * Builds the places tile from location records instead of vault items. loadPaths, getCoverStats
 * and openList all pass getSourceType, so one vaultType value selects device or private data both
 * in the queries and in the list activity's key_source extra. Previews are the records' facePath
 * values in query order, with empty or repeated paths kept as returned.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.albums.ui.LocationListActivity;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.MediaModel.Album;

import java.util.ArrayList;
import java.util.List;

public class LocationCover extends BaseCover {

    public LocationCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // The source type picks device or private records by the same vaultType rule as
        // getSourceType.
        List<LocationInfo> records =
                LocationDao.getLocations(context, getSourceType(), limit);
        List<String> paths = new ArrayList<>();
        for (LocationInfo record : records) {
            paths.add(record.facePath);
        }
        return paths;
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        // Counting uses the same source type as loadPaths, so with vaultType 3 both read device
        // records.
        return LocationDao.countPhotos(context, getSourceType());
    }

    /**
     * vaultType == 3 selects the device source. Any other value, including 0 or 1, selects the
     * private source.
     */
    private int getSourceType() {
        return coverInfo.vaultType == 3 ? AlbumConstants.SOURCE_DEVICE_VALUE
                : AlbumConstants.SOURCE_PRIVATE_VALUE;
    }

    @Override
    public int[] getIconIds() {
        return new int[] {
                R.drawable.al_null_places_1,
                R.drawable.al_null_places_2,
                R.drawable.al_null_places_3,
                R.drawable.al_null_places_4,
        };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public void openList() {
        // Unlike the collage and self covers, one list activity serves both sources. key_source
        // tells it which source to read.
        Intent intent = new Intent(context, LocationListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        intent.putExtra("key_source", getSourceType());
        context.startActivity(intent);
    }
}
