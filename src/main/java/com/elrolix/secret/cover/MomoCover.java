/*
 * Fills in the package, title and icon hooks for one chat app. It overrides hasItems to return
 * false, so the installed-package check in ThirdAppCover never runs for this tile.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;

import com.elrolix.secret.vault.data.MediaModel.Album;

/**
 * Third-app cover created for aiType 103.
 */
public class MomoCover extends ThirdAppCover {

    public MomoCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    protected String getChatTitle() {
        return context.getString(R.string.in_momo_chat);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_momo };
    }

    @Override
    public boolean hasItems() {
        return false;
    }

    @Override
    protected String getAppPackage() {
        return "com.immomo.momo";
    }
}
