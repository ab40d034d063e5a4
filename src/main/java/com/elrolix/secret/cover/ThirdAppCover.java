/*
 * Shared base for the chat-app tiles. Media and counts come from AppMediaHelper by
 * coverInfo.albumId, and subclasses supply the app package, the list title and the icon. hasItems
 * reports items only while the package from getAppPackage is installed, so an absent app makes the
 * tile report none even if stored media remain.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.ui.DeviceThirdAppPhotoListActivity;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ThirdAppCover extends BaseCover {

    public ThirdAppCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    public List<String> loadPaths(int limit) {
        // Unlike BaseCover, empty file paths are kept, so the list holds exactly as many entries
        // as the query returned.
        List<MediaItem> items = AppMediaHelper.queryByVaultId(context, coverInfo.albumId, limit);
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        return AppMediaHelper.countByVaultId(context, coverInfo.albumId);
    }

    @Override
    public int getDefaultCover() {
        return R.drawable.aiItemBG;
    }

    @Override
    public boolean hasItems() {
        return AppHelper.isPackageInstalled(context, getAppPackage());
    }

    @Override
    public void openList() {
        Intent intent = new Intent(context, DeviceThirdAppPhotoListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        // The title comes from the subclass rather than from coverInfo.name.
        intent.putExtra("key_title", getChatTitle());
        context.startActivity(intent);
    }

    /**
     * Package name that hasItems passes to AppHelper.isPackageInstalled.
     */
    protected abstract String getAppPackage();

    protected abstract String getChatTitle();
}
