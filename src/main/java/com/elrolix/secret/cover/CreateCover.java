/*
 * Represents the tile with albumId 99, which CoverFactory maps here before it checks aiType. It
 * shows a fixed create icon and default cover, and it returns fresh empty lists for preview and
 * recent paths. Loading, stats and the unlock check are inherited from BaseCover.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;

import com.elrolix.secret.vault.data.MediaModel.Album;

import java.util.ArrayList;
import java.util.List;

public class CreateCover extends BaseCover {

    public CreateCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    /**
     * Returns an empty list, never null, unlike BaseCover does for albums without a custom cover.
     */
    @Override
    public List<String> getPreviewPaths() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getRecentPaths() {
        return new ArrayList<>();
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_ic_create };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.defaultCover;
    }

    @Override
    public void openList() {
    }
}
