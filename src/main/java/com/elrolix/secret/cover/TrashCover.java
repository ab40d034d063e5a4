/*
 * Presents the trash as a tile with fixed trash drawables and no preview or recent paths. It
 * returns fresh empty lists instead of null, so callers need no null check. Loading, stats and the
 * unlock step are inherited from BaseCover and still key on the album's own id, and opening leads
 * to the trash item list.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.trash.ui.TrashItemListActivity;
import com.elrolix.secret.vault.data.MediaModel.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Trash tile, created for albumId 100 whatever the aiType.
 */
public class TrashCover extends BaseCover {

    public TrashCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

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
        return new int[] {R.drawable.al_ic_trash };
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.trashCover;
    }

    @Override
    public void openList() {
        // Opens the trash list with the whole album and its name as the title.
        Intent intent = new Intent(context, TrashItemListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        context.startActivity(intent);
    }
}
