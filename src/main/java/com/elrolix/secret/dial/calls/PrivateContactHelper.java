/*
 * Moves chosen contacts and their call history into the private tables, and reads them back
 * grouped by contact. importContacts runs on a background executor: for each contact it inserts a
 * private_contact row, then copies the system call-log entries for that number into
 * private_call_log under the new row id. It then passes the copied entries to
 * CallLogManager.deleteCallLogs, can delete the source contact through ContactActions, and finally
 * hands the built CallGroups to the callback on the main thread. syncCallLogs repeats the copy
 * step for every stored private contact, and the delete methods remove private rows
 * asynchronously.
 */
package com.elrolix.secret.dial.calls;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.notify.ContactActions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivateContactHelper {
    private PrivateContactHelper() {

    }

    /**
     * Returns every row, whatever its level. PrivateContact does not override equals, so each row
     * becomes its own set element even when two rows share a number. Numbers are normalized here,
     * and syncCallLogs passes them on to importCallLogs.
     */
    public static Set<PrivateContact> getPrivateContacts(Context context) {
        Set<PrivateContact> contactSet = new HashSet<PrivateContact>();
        Cursor cursor = context.getContentResolver().query(
                PrivateContactContract.CONTENT_URI,
                PrivateContactContract.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex(PrivateContactContract._ID));
                String name = cursor.getString(cursor.getColumnIndex(PrivateContactContract.NAME));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(PrivateContactContract.PHONE_NUMBER));
                PrivateContact contact = new PrivateContact();
                contact.contactId = contactId;
                contact.level = cursor.getInt(cursor.getColumnIndex(PrivateContactContract.LEVEL));
                contact.name = name;
                contact.phoneNumber = ContactActions.normalizePhoneNumber(phoneNumber);
                contactSet.add(contact);
            }
            cursor.close();
        }
        return contactSet;
    }

    /**
     * Only contacts whose level equals AccountState.current.level. A group with no calls
     * keeps latestDate at its default.
     */
    public static List<CallGroup> getLevelContacts(Context context) {
        List<CallGroup> groups = new ArrayList<CallGroup>();
        // The level is an int, so it is concatenated into the selection without quoting. Unlike
        // getPrivateContacts, the number is kept as stored.
        String selection = PrivateContactContract.LEVEL + "=" + AccountState.current.level;
        Cursor cursor = context.getContentResolver().query(
                PrivateContactContract.CONTENT_URI,
                PrivateContactContract.PROJECTION,
                selection,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex(PrivateContactContract._ID));
                String name = cursor.getString(cursor.getColumnIndex(PrivateContactContract.NAME));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(PrivateContactContract.PHONE_NUMBER));
                CallGroup group = new CallGroup();
                group.groupId = contactId;
                group.name = name;
                group.number = phoneNumber;
                // Runs one extra query per contact. Calls come back newest first, so element 0
                // holds the latest date.
                group.calls = getCallLogs(context, contactId);
                if (group.calls.size() > 0) {
                    group.latestDate = group.calls.get(0).date;
                }
                groups.add(group);
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * Filters by contact_id and sorts newest first. An unknown id gives an empty list rather than
     * null, so callers can check size() directly.
     */
    public static List<CallGroup.CallLogEntry> getCallLogs(Context context, long contactId) {
        List<CallGroup.CallLogEntry> calls = new ArrayList<CallGroup.CallLogEntry>();
        Cursor cursor = context.getContentResolver().query(
                PrivateCallLogContract.CONTENT_URI,
                PrivateCallLogContract.PROJECTION,
                PrivateCallLogContract.CONTACT_ID + "=" + contactId,
                null,
                PrivateCallLogContract.CALL_DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CallGroup.CallLogEntry entry = new CallGroup.CallLogEntry();
                entry.name = cursor.getString(cursor.getColumnIndex(PrivateCallLogContract.NAME));
                entry.number = cursor.getString(cursor.getColumnIndex(PrivateCallLogContract.PHONE_NUMBER));
                entry.type = cursor.getInt(cursor.getColumnIndex(PrivateCallLogContract.TYPE));
                entry.date = cursor.getLong(cursor.getColumnIndex(PrivateCallLogContract.CALL_DATE));
                entry.duration = cursor.getInt(cursor.getColumnIndex(PrivateCallLogContract.DURATION));
                calls.add(entry);
            }
            cursor.close();
        }
        return calls;
    }

    public static void importContacts(final Context context, final List<PrivateContact> contacts,
                                      final boolean deleteContacts, final PrivateContactCallback callback) {
        // Contacts are processed one after another off the calling thread. A failed insert skips
        // that contact, so the callback can receive fewer groups than contacts, or an empty list.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<CallGroup> groups = new ArrayList<CallGroup>();
                for (PrivateContact contact : contacts) {
                    Uri insertUri = insertContact(context, contact);
                    if (insertUri == null) {
                        continue;
                    }
                    CallGroup group = new CallGroup();
                    // The new private_contact row id becomes both the group id and the contact_id
                    // of the copied calls, which links the two tables.
                    group.groupId = ContentUris.parseId(insertUri);
                    group.name = contact.name;
                    group.number = contact.phoneNumber;
                    // Returns the entries that were copied. The list is empty if none were found
                    // or if the batch failed, and in that case the system entries are not passed
                    // on for deletion.
                    group.calls = importCallLogs(context, ContentUris.parseId(insertUri), contact.phoneNumber);
                    if (group.calls.size() > 0) {
                        group.latestDate = group.calls.get(0).date;
                    }
                    groups.add(group);

                    // contact.contactId here is the id of the source contact, not the new private
                    // row. The source contact is deleted only after the private copy was inserted.
                    if (deleteContacts) {
                        ContactEntry entry = new ContactEntry(contact.contactId, contact.name, contact.phoneNumber);
                        ContactActions.deleteContact(context, entry);
                    }
                }

                // groups is complete before the Runnable is posted, and the callback runs on the
                // main thread.
                if (callback != null) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(groups);
                        }
                    });
                }
            }
        });
    }

    /**
     * The level is taken from the current account at insert time; getLevelContacts filters on it
     * later. The number is stored as given, not normalized.
     */
    private static Uri insertContact(Context context, PrivateContact contact) {
        ContentValues values = new ContentValues();
        values.put(PrivateContactContract.LEVEL, AccountState.current.level);
        values.put(PrivateContactContract.NAME, contact.name);
        values.put(PrivateContactContract.PHONE_NUMBER, contact.phoneNumber);
        Uri uri = context.getContentResolver().insert(PrivateContactContract.CONTENT_URI, values);
        Logger.debug("import private contact " + (uri == null ? "fail" : "success"));
        return uri;
    }

    /**
     * 同步私密通话记录
     */
    public static synchronized void syncCallLogs(Context context) {
        // Returns silently when the call-log read permission is missing or the private-contact
        // preference is off. Because the method is synchronized on the class, concurrent syncs run
        // one after another.
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_CALL_LOG)) {
            return;
        }
        boolean importContacts = Preferences.getBoolean(context.getString(R.string.nt_dial_key_private_contact), false);
        if (!importContacts){
            return;
        }
        Set<PrivateContact> contactSet = getPrivateContacts(context);
        if (contactSet == null || contactSet.size() == 0) {
            return;
        }
        for (PrivateContact contact : contactSet) {
            // contactId here is the private_contact _ID, so newly copied calls attach to the
            // existing private contact.
            importCallLogs(context, contact.contactId, contact.phoneNumber);
        }
    }

    private static List<CallGroup.CallLogEntry> importCallLogs(Context context, long contactId, String number) {
        List<CallGroup.CallLogEntry> entryList = CallLogManager.getCallLogsByNormalizedNumber(context, number);
        // With nothing to copy, a fresh empty list is returned and both the batch and the delete
        // are skipped.
        if (entryList == null || entryList.size() == 0) {
            Logger.warn("there is no call log to import");
            return new ArrayList<CallGroup.CallLogEntry>();
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (CallGroup.CallLogEntry entry : entryList) {
            ContentValues values = new ContentValues();
            values.put(PrivateCallLogContract.NAME, entry.name);
            values.put(PrivateCallLogContract.PHONE_NUMBER, entry.number);
            values.put(PrivateCallLogContract.TYPE, entry.type);
            values.put(PrivateCallLogContract.CALL_DATE, entry.date);
            values.put(PrivateCallLogContract.DURATION, entry.duration);
            values.put(PrivateCallLogContract.CONTACT_ID, contactId);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(PrivateCallLogContract.CONTENT_URI);
            builder.withValues(values);
            operations.add(builder.build());
        }

        // All inserts go into one applyBatch call. On any exception an empty list is returned
        // before CallLogManager.deleteCallLogs is reached, so system entries are handed for
        // deletion only after the copy succeeded.
        if (operations.size() > 0) {
            try {
                ContentProviderResult[] results = context.getContentResolver().applyBatch(AppConstants.packageName, operations);
                Logger.debug("import call log complete, size:" + results.length);
            } catch (Exception e) {
                Logger.error2("import call log error", e);
                return new ArrayList<CallGroup.CallLogEntry>();
            }
        }
        CallLogManager.deleteCallLogs(context, entryList);
        return entryList;
    }

    public static void deleteContact(final Context context, final long contactId) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes the contact row and all of its copied call rows in one batch on a
                // background thread. Errors are only logged, and no callback reports the outcome.
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(PrivateContactContract.CONTENT_URI);
                builder.withSelection(PrivateContactContract._ID + "=" + contactId, null);
                operations.add(builder.build());

                builder = ContentProviderOperation.newDelete(PrivateCallLogContract.CONTENT_URI);
                builder.withSelection(PrivateCallLogContract.CONTACT_ID + "=" + contactId, null);
                operations.add(builder.build());

                if (operations.size() > 0) {
                    try {
                        context.getContentResolver().applyBatch(AppConstants.packageName, operations);
                        Logger.debug("delete private contact complete");
                    } catch (Exception e) {
                        Logger.error2("delete private contact error", e);
                    }
                }
            }
        });
    }

    public static void deleteCallLogs(final Context context, final long contactId) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Removes only this contact's call rows and keeps the contact row. The number of
                // deleted rows is logged.
                int c = context.getContentResolver().delete(
                        PrivateCallLogContract.CONTENT_URI,
                        PrivateCallLogContract.CONTACT_ID + "=" + contactId,
                        null
                );
                Logger.debug("delete private call log, size:" + c);
            }
        });
    }

    /**
     * contactId holds the source contact's id when the object is passed to importContacts, and the
     * private_contact _ID when getPrivateContacts builds it.
     */
    public static class PrivateContact implements Serializable {
        public long contactId;
        public String name;
        public String phoneNumber;
        public int level;
    }

    /**
     * Called at most once per importContacts run, on the main thread, with one group for each
     * contact whose insert succeeded.
     */
    public interface PrivateContactCallback {
        void onResult(List<CallGroup> groups);
    }

}
