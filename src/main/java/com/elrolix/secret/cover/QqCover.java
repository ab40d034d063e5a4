/*
 * Supplies ThirdAppCover with one chat app's package name, which hasItems checks against installed
 * packages. The item queries and list opening are inherited unchanged.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.calculator.R;

import android.content.Context;

import com.elrolix.secret.vault.data.MediaModel.Album;

/**
 * Third-app cover created for aiType 100. Its title and icon come from resources.
 */
public class QqCover extends ThirdAppCover {

    public QqCover(Context context, Album coverInfo) {
        super(context, coverInfo);
    }

    @Override
    protected String getChatTitle() {
        return context.getString(R.string.in_qq_chat);
    }

    @Override
    public int[] getIconIds() {
        return new int[] {R.drawable.al_qq };
    }

    @Override
    protected String getAppPackage() {
        return "com.tencent.mobileqq";
    }
}
