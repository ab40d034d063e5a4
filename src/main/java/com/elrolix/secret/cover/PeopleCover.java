/*
 * Builds the people tile from face records. loadPaths fetches records for the current source,
 * skips hidden records and repeated avatar paths, and stops at the limit. Stats and the list
 * activity use the same getSourceType, which selects the device source only when vaultType is 3.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.PeopleListActivity;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.MediaModel.Album;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PeopleCover extends BaseCover {

    public PeopleCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // limit is not passed to this query. The loop below applies it after skipping hidden
        // records and duplicates, so a limit of 4 still yields 4 visible paths when enough records
        // exist.
        List<FaceRecord> records =
                FaceDataDb.getPeople(context, getSourceType(), 0);

        // keeps insertion order while dropping duplicates
        Set<String> paths = new LinkedHashSet<>();
        for (FaceRecord record : records) {
            // A limit of zero or less disables the cap. The check runs before the hidden test, and
            // duplicates do not grow the set, so limit 2 over records hidden A, B, B, C returns
            // [B, C].
            if (limit > 0 && paths.size() >= limit) {
                break;
            }
            if (record.hidden) {
                continue;
            }
            // Avatar paths repeat across records of one person. The set keeps each path once, at
            // its first position, so records A, B, A yield [A, B].
            paths.add(record.facePath);
        }

        return new ArrayList<String>(paths);
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        return FaceDataDb.getFacePhotoStats(context, getSourceType());
    }

    private int getSourceType() {
        return coverInfo.vaultType == 3 ? AlbumConstants.SOURCE_DEVICE_VALUE
                : AlbumConstants.SOURCE_PRIVATE_VALUE;
    }

    @Override
    public int[] getIconIds() {
        return new int[] {
                R.drawable.al_null_people_1,
                R.drawable.al_null_people_2,
                R.drawable.al_null_people_3,
                R.drawable.al_null_people_4,
        };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public void openList() {
        Intent intent = new Intent(context, PeopleListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        intent.putExtra("key_source", getSourceType());
        context.startActivity(intent);
    }
}
