/*
 * Binds ThirdAppCover to one chat app. The package name decides whether the tile has items, while
 * loading, counting and opening stay in ThirdAppCover and key on coverInfo.albumId.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;

import com.elrolix.secret.vault.data.MediaModel.Album;

/**
 * Third-app cover created for aiType 104. Its title and icon come from resources.
 */
public class LineCover extends ThirdAppCover {

    public LineCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    protected String getChatTitle() {
        return context.getString(R.string.in_line_chat);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_line };
    }

    @Override
    protected String getAppPackage() {
        return "jp.naver.line.android";
    }
}
