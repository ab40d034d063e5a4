/*
 * Adapts ThirdAppCover to WhatsApp by supplying its chat-title string resource, one icon drawable
 * and the package name "com.whatsapp" for the base class's hooks.
 */
package com.elrolix.secret.cover;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.data.MediaModel;

public class WhatsAppCover extends ThirdAppCover {

    public WhatsAppCover(Context context, MediaModel.Album album) {
        super(context, album);
    }

    @Override
    protected String getChatTitle() {
        return context.getString(R.string.in_whatsapp_chat);
    }

    @Override
    public int[] getIconIds() {
        return new int[]{
                R.drawable.al_whatsapp
        };
    }

    @Override
    protected String getAppPackage() {
        return "com.whatsapp";
    }
}
