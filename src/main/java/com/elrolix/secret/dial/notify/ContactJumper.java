/*
 * Looks up ContactsContract.Data rows by mime type. It links the messaging apps' contact rows to
 * the loaded ContactEntry list and opens those apps on a contact. Every lookup goes through query,
 * which returns null on failure, and each caller treats null as no rows, giving 0 or an empty map.
 * jump takes a stored row id, finds the row of the requested type on the same raw contact, and
 * sends an ACTION_VIEW intent for that row's URI and mime type.
 */
package com.elrolix.secret.dial.notify;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.dial.model.ContactEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens WeChat or QQ on a contact through the rows those apps add to the phone's contacts
 * (ContactsContract.Data, one row per action), and links those rows to the loaded contacts.
 */
public class ContactJumper {

    /**
     * Each constant holds the Data.MIMETYPE value of one action's rows; every lookup here filters
     * by these values.
     */
    public enum JumpTarget {
        WX_SESSION("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile"),
        WX_VIDEO("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video"),
        WX_TIMELINE("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"),
        QQ_VOICE("vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile");

        final String mimeType;

        JumpTarget(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    private ContactJumper() {
    }

    /**
     * dataId is the contact's WeChat (session) or QQ row; other WeChat actions use the row of
     * the same raw contact that carries their type.
     */
    public static void jump(Context context, long dataId, JumpTarget target) {
        // A zero or negative id means no linked row, which is what linkContactIds stores for
        // contacts without one, so nothing opens.
        if (dataId <= 0) {
            return;
        }
        // Resolves a row of the target's type on the raw contact that owns dataId; 0 means there
        // is none.
        long targetId = findSibling(context, dataId, target.mimeType);
        if (targetId <= 0) {
            Logger.warn("no data row for " + target);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, targetId), target.mimeType);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first keeps startActivity from throwing ActivityNotFoundException
        // when no installed app handles the type.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Logger.warn("no app handles " + target);
        }
    }

    public static boolean hasWeChatContacts(Context context) {
        return countRows(context, JumpTarget.WX_SESSION.mimeType) > 0;
    }

    public static boolean hasQqContacts(Context context) {
        return countRows(context, JumpTarget.QQ_VOICE.mimeType) > 0;
    }

    /**
     * Sets the WeChat and QQ row ids on every entry (and its chained numbers) of contacts that
     * have them.
     */
    public static void linkContactIds(Context context, List<ContactEntry> entries) {
        // Both maps are loaded once up front, so each entry then costs a map lookup instead of a
        // query.
        Map<Long, Long> wechatIds = loadRowIds(context, JumpTarget.WX_SESSION.mimeType);
        Map<Long, Long> qqIds = loadRowIds(context, JumpTarget.QQ_VOICE.mimeType);
        for (ContactEntry entry : entries) {
            // Chained numbers share the first entry's id, so every number of a contact gets the
            // same row ids.
            for (ContactEntry e = entry; e != null; e = e.getNext()) {
                Long wechatId = wechatIds.get(e.getContactId());
                Long qqId = qqIds.get(e.getContactId());
                // Contacts without a row get 0, which jump ignores.
                e.setWechatId(wechatId == null ? 0 : wechatId);
                e.setQqId(qqId == null ? 0 : qqId);
            }
        }
    }

    private static Map<Long, Long> loadRowIds(Context context, String mimeType) {
        Map<Long, Long> ids = new HashMap<>();
        Cursor cursor = query(context, new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID},
                ContactsContract.Data.MIMETYPE + "=?", new String[]{mimeType});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Keyed by contact id, with the row id as the value; when a contact has several
                // rows of this type, the last one the cursor returns wins.
                ids.put(cursor.getLong(1), cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

    private static int countRows(Context context, String mimeType) {
        Cursor cursor = query(context, new String[]{ContactsContract.Data._ID},
                ContactsContract.Data.MIMETYPE + "=?", new String[]{mimeType});
        if (cursor == null) {
            return 0;
        }
        // getCount gives the number of rows without stepping through them.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static long findSibling(Context context, long dataId, String mimeType) {
        // First finds the raw contact that owns dataId; a missing row or a failed query yields 0.
        long rawContactId = firstLong(query(context, new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.Data._ID + "=?", new String[]{String.valueOf(dataId)}));
        if (rawContactId <= 0) {
            return 0;
        }
        // If the raw contact has several rows of this type, whichever the provider returns first
        // is used.
        return firstLong(query(context, new String[]{ContactsContract.Data._ID},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.RAW_CONTACT_ID + "=?",
                new String[]{mimeType, String.valueOf(rawContactId)}));
    }

    /**
     * Returns column 0 of the first row, or 0 for a null or empty cursor, and closes any cursor it
     * gets.
     */
    private static long firstLong(Cursor cursor) {
        long value = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getLong(0);
            }
            cursor.close();
        }
        return value;
    }

    private static Cursor query(Context context, String[] projection, String selection, String[] args) {
        // Any exception, such as a SecurityException when contacts permission is missing, is
        // logged and turned into null.
        try {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            return context.getContentResolver().query(uri, projection, selection, args, null);
        } catch (Exception e) {
            Logger.error("query contact data error", e);
            return null;
        }
    }
}
