package com.elrolix.secret.cover;

import android.content.Context;

import com.elrolix.secret.albums.AlbumResources.AlbumsDrawables;
import com.elrolix.secret.albums.AlbumResources.Strings;
import com.elrolix.secret.vault.data.MediaModel.Album;

/**
 * Third-app cover created for level 100. Its title and icon come from resources.
 */
public class QqCover extends ThirdAppCover {

    public QqCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    protected String getChatTitle() {
        return context.getString(Strings.in_qq_chat);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {AlbumsDrawables.al_qq };
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mobileqq";
    }
}
