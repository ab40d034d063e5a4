/*
 * Reads, restores and deletes rows of the system call log through the content resolver, and loads
 * the phone's contacts into a static cache keyed by normalized number. loadContacts builds the
 * contact list in three steps: it sorts contacts whose name starts with a Chinese character,
 * merges the other contacts in by first sort letter, then appends common contacts read from an
 * asset. It then refills the cache. queryCallLogs uses the cache to fill in missing caller names,
 * so logs read before contacts load keep blank names. getContacts, getContactMap and
 * preloadContacts call loadContacts only while the cache is empty.
 */
package com.elrolix.secret.dial.calls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinese.pinyin.PinyinHelper;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.dial.calls.CallGroup.CallLogEntry;
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.notify.ContactActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CallLogManager {

    /**
     * Prefix added by toSectionKey when a key does not start with an ASCII letter.
     */
    private static final char OTHER_SECTION = '#';
    /**
     * Keyed by normalized number. The LinkedHashMap keeps insertion order, so getContacts returns
     * entries in loadContacts order. When a later contact shares a number, it replaces the value
     * but keeps the earlier slot.
     */
    private static Map<String, ContactEntry> contactsByNumber = new LinkedHashMap<>();
    /**
     * Stays null until loadCommonContacts first runs. After that it is reused for the life of the
     * process.
     */
    private static List<ContactEntry> commonContacts;

    @SuppressLint("MissingPermission")
    public static List<CallLogEntry> getCallLogs(Context context) {
        // A null selection reads every row, newest first.
        return queryCallLogs(context, null);
    }

    @SuppressLint("MissingPermission")
    public static List<CallLogEntry> getCallLogsByNumber(Context context, String phoneNumber) {
        // Matches the stored NUMBER text exactly. Single quotes are doubled so a quote stays
        // inside the SQL string literal, and a null number becomes the text "null". Numbers stored
        // in another format will not match.
        return queryCallLogs(context, new StringBuilder()
                .append(CallLog.Calls.NUMBER)
                .append("='").append(String.valueOf(phoneNumber).replace("'", "''"))
                .append("'").toString());
    }

    /**
     * Calls whose number, in whatever format the phone stored it, normalizes to the given one.
     */
    public static List<CallLogEntry> getCallLogsByNormalizedNumber(Context context, String phoneNumber) {
        // Reads the whole log and filters it in memory, because stored formats differ and a plain
        // SQL equality cannot compare them after normalization.
        String normalized = ContactActions.normalizePhoneNumber(phoneNumber);
        List<CallLogEntry> result = new ArrayList<>();
        for (CallLogEntry entry : queryCallLogs(context, null)) {
            if (normalized.equals(ContactActions.normalizePhoneNumber(entry.number))) {
                result.add(entry);
            }
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static List<CallLogEntry> queryCallLogs(Context context, String selection) {
        List<CallLogEntry> callRecords = new ArrayList<>();
        // Projects all columns and sorts by DATE descending, so index 0 is the most recent call.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null,
                selection,
                null,
                CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CallLogEntry entry = new CallLogEntry();
                entry.id = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));
                entry.name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                entry.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                entry.type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                entry.date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                entry.duration = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));

                // Rows with neither a cached name nor a number are skipped entirely.
                if (TextUtils.isEmpty(entry.name) && TextUtils.isEmpty(entry.number)) {
                    continue;
                }

                if (TextUtils.isEmpty(entry.name)) {
                    // Fills a blank name from the contact cache. This only works after
                    // loadContacts has run.
                    ContactEntry contactEntry = contactsByNumber.get(ContactActions.normalizePhoneNumber(entry.number));
                    if (contactEntry != null) {
                        entry.name = contactEntry.getName();

                        Logger.debug("update call log name from contact");
                    }
                }

                callRecords.add(entry);
            }
            cursor.close();
        }

        return callRecords;
    }

    /**
     * Returns at once and inserts on SafeExecutor. The id is not written, so the provider assigns
     * new row ids, and the caller learns of failure only through the log.
     */
    public static void restoreCallLogs(final Context context, final List<CallLogEntry> callLogs) {
        if (callLogs == null || callLogs.size() == 0) {
            return;
        }

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> insertedValues = new ArrayList<>();
                for (CallLogEntry callLog : callLogs) {
                    ContentValues values = new ContentValues();
                    values.put(CallLog.Calls.CACHED_NAME, callLog.name);
                    values.put(CallLog.Calls.NUMBER, callLog.number);
                    values.put(CallLog.Calls.TYPE, callLog.type);
                    values.put(CallLog.Calls.DATE, callLog.date);
                    values.put(CallLog.Calls.DURATION, callLog.duration);

                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CallLog.Calls.CONTENT_URI);
                    builder.withValues(values);

                    insertedValues.add(builder.build());
                }

                if (insertedValues.size() > 0) {
                    try {
                        // All inserts go in one batch call, and any exception is logged rather
                        // than thrown.
                        context.getContentResolver().applyBatch(CallLog.AUTHORITY, insertedValues);
                        Logger.debug("restore call log complete");
                    } catch (Exception e) {
                        Logger.error("restore call log error", e);
                    }
                }
            }
        });
    }


    /**
     * Deletes asynchronously by row id. Only the id of each entry is used.
     */
    public static void deleteCallLogs(final Context context, final List<CallLogEntry> callLogs) {
        if (callLogs == null || callLogs.size() == 0) {
            return;
        }

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                for (CallLogEntry entry : callLogs) {
                    buffer.append(entry.id + ",");
                }

                // Ids 5 and 9 give "_id IN(5,9)". The substring drops the trailing comma, and the
                // early return guarantees at least one id.
                String selection = new StringBuilder().append(CallLog.Calls._ID)
                        .append(" IN(").append(buffer.substring(0, buffer.length() - 1)).append(")").toString();

                int stat = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                        selection,
                        null);

                // stat is the number of rows removed, and zero is logged as a failure.
                Logger.debug(new StringBuilder().append("remove call log from system ")
                        .append(stat == 0 ? "fail" : "success").toString());
            }
        });
    }

    /**
     * Unlike deleteCallLogs, this runs on the caller's thread and builds the same IN(...)
     * selection from the group's ids.
     */
    public static void deleteCallGroup(Context context, CallGroup group) {
        if (group == null || group.calls == null || group.calls.isEmpty()) {
            return;
        }

        //delete
        StringBuffer buffer = new StringBuffer();
        for (CallLogEntry entry : group.calls) {
            buffer.append(entry.id + ",");
        }

        String selection = new StringBuilder().append(CallLog.Calls._ID)
                .append(" IN(").append(buffer.substring(0, buffer.length() - 1)).append(")").toString();

        int stat = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                selection,
                null);
        Logger.debug(new StringBuilder().append("delete call log ")
                .append(stat == 0 ? "fail" : "success").toString());
    }

    /**
     * 加载通讯录的核心逻辑
     * 汉字按拼音排序，在代码里进行处理
     */
    public static List<ContactEntry> loadContacts(Context context) {
        //contact 按照A-Z排序
        List<ContactEntry> contacts = new ArrayList<>();

        //中文联系人单独处理 key:contact_id
        List<ContactEntry> mainSectionEntries = new ArrayList<>();
        // Keyed by contact id as text. Each phone row of an already-seen contact adds a number to
        // the existing entry instead of creating a new one.
        Map<String, ContactEntry> mainSectionMap = new HashMap<>();
        //非中文联系人单独处理
        List<ContactEntry> otherSectionEntries = new ArrayList<>();
        Map<String, ContactEntry> otherSectionMap = new HashMap<>();

        // Only id, display name and number are read. Each phone row of a contact is returned
        // separately.
        String[] CONTACTOR_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        Cursor cursor = null;
        try {
            // Any exception during the read is logged, and the entries collected so far are still
            // sorted and returned.
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTOR_PROJECTION, null,
                    null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

            int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int nameIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phoneNumberIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(contactIdIndex);
                String name = cursor.getString(nameIdIndex);
                String dialNumber = cursor.getString(phoneNumberIdIndex);

                // A contact is placed in at most one of the two maps, the one chosen when its
                // first row was seen.
                boolean isMainContactor = mainSectionMap.containsKey(contactId + "");
                boolean isOtherContactor = otherSectionMap.containsKey(contactId + "");

                if (isMainContactor) {
                    ContactEntry contactEntry = mainSectionMap.get(contactId + "");
                    ContactEntry.addNumber(contactEntry, dialNumber);
                } else if (isOtherContactor) {
                    ContactEntry otherContactEntry = otherSectionMap.get(contactId + "");
                    ContactEntry.addNumber(otherContactEntry, dialNumber);
                } else {
                    // The first row seen for a contact decides its name, its pinyin key and its
                    // section.
                    ContactEntry contactEntry = new ContactEntry(contactId, name, dialNumber);

                    PinyinHelper.prepare(contactEntry.getSortName());
                    String pinyin = PinyinHelper.toPinyin(contactEntry.getSortName()).toUpperCase();
                    // An uppercased pinyin such as "ZHANG" stays as it is. One starting with a
                    // digit, such as "1ABC", becomes "#1ABC".
                    pinyin = toSectionKey(pinyin);
                    contactEntry.setPinyin(pinyin);

                    // The section depends only on the first character of the sort name.
                    if (PinyinHelper.isChinese(contactEntry.getSortName().charAt(0))) {
                        mainSectionMap.put(contactId + "", contactEntry);
                    } else {
                        otherSectionMap.put(contactId + "", contactEntry);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("load contacts error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Each group is sorted separately with ContactEntry.COMPARATOR before merging.
        mainSectionEntries.addAll(mainSectionMap.values());
        Collections.sort(mainSectionEntries, ContactEntry.COMPARATOR);

        otherSectionEntries.addAll(otherSectionMap.values());
        Collections.sort(otherSectionEntries, ContactEntry.COMPARATOR);

        //合并集合
        contacts.addAll(mainSectionEntries);

        // Merges the sorted non-Chinese entries into the Chinese list. Each one goes before the
        // first entry whose sort pinyin has a greater first character, or at the end if there is
        // none. index ends just past the entry inserted, so the next, later-sorted entry resumes
        // scanning from there.
        for (int i = 0, index = 0; i < otherSectionEntries.size(); i++) {
            ContactEntry otherEntry = otherSectionEntries.get(i);
            String pinyin = PinyinHelper.toSortPinyin(otherEntry.getSortName());

            boolean isInsert = false;
            int position = index + 0;
            for (; position < contacts.size(); position++) {
                ContactEntry sourceEntry = contacts.get(position);
                String sourcePinyin = PinyinHelper.toSortPinyin(sourceEntry.getSortName());
                index++;
                // Only first characters are compared. For example, an entry starting with 'M'
                // lands between main entries starting with 'L' and 'W', after every entry that
                // starts with 'M'.
                if (sourcePinyin.charAt(0) > pinyin.charAt(0)) {
                    isInsert = true;
                    break;
                }
            }

            if (!isInsert) {
                isInsert = true;
                index++;
            }

            //插入
            if (isInsert) {
                contacts.add(position, otherSectionEntries.get(i));
                isInsert = false;
            }
        }

        // Common contacts are appended after the merge and are not sorted in.
        loadCommonContacts(context);

        contacts.addAll(commonContacts);

        //更新缓存
        contactsByNumber.clear();
        // One cache slot per normalized number. If two contacts share a number, the later one in
        // the list wins.
        for (ContactEntry entry : contacts) {
            contactsByNumber.put(entry.getNormalizedNumber(), entry);
        }

        return contacts;
    }

    /**
     * Each line of the asset is one JSON object with "name" and "phone". If parsing fails, the
     * lines read so far are kept and commonContacts stays non-null, so the parse is not retried.
     */
    private static List<ContactEntry> loadCommonContacts(Context context) {
        if (commonContacts == null) {
            commonContacts = new ArrayList<>();

            try {
                String cmContactsText = FileUtils.readText(context.getAssets().open("common_contact.json"));
                String[] cmContactArray = cmContactsText.split("\n");

                for (int i = 0; i < cmContactArray.length; i++) {
                    JSONObject cmContact = new JSONObject(cmContactArray[i]);
                    String name = cmContact.optString("name");
                    String number = cmContact.optString("phone");

                    ContactEntry cmEntry = new ContactEntry(i * -1 - 1, name, number);
                    PinyinHelper.prepare(cmEntry.getSortName());
                    String pinyin = PinyinHelper.toPinyin(cmEntry.getSortName()).toUpperCase();
                    pinyin = toSectionKey(pinyin);
                    cmEntry.setPinyin(pinyin);
                    commonContacts.add(cmEntry);
                }
            } catch (Exception e) {
                Logger.error("parse common contacts error", e);
            }

        }
        return commonContacts;
    }

    /**
     * Loads only when READ_CONTACTS is granted and the cache is empty. The returned list is
     * dropped and only the cache is kept.
     */
    public static void preloadContacts(Context context) {
        if (PermissionUtils.hasPermissions(context, Manifest.permission.READ_CONTACTS) && contactsByNumber.size() == 0) {
            loadContacts(context);

            Logger.debug("preload contacts when receive notification");
        }
    }

    /**
     * Returns a copy of the cache values, one per normalized number. It can be shorter than the
     * list loadContacts returned.
     */
    public static List<ContactEntry> getContacts(Context context) {
        if (contactsByNumber == null || contactsByNumber.size() == 0) {
            return loadContacts(context);
        }

        return new ArrayList<>(contactsByNumber.values());
    }

    /**
     * Returns the live static map, so callers see later reloads and any changes they make to it.
     */
    public static Map<String, ContactEntry> getContactMap(Context context) {
        if (contactsByNumber == null || contactsByNumber.size() == 0) {
            loadContacts(context);
        }

        return contactsByNumber;
    }

    /**
     * A negative id, as used for common contacts, gives an empty array. A contact without a photo
     * row gives null.
     */
    public static byte[] getContactPhoto(Context context, long contactId) {
        if (contactId < 0) {
            return new byte[]{};
        }

        byte[] photo = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] {
                        ContactsContract.Contacts.Photo.PHOTO
                },
                null,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    photo = cursor.getBlob(0);
                }
            } finally {
                cursor.close();
            }
        }

        return photo;
    }

    /**
     * Looks only in the cache and never triggers a load.
     */
    public static ContactEntry getContactByNumber(String number) {
        return contactsByNumber.get(ContactActions.normalizePhoneNumber(number));
    }

    /**
     * A null or empty input gives null. A key starting with an ASCII letter is returned unchanged,
     * and any other key gets the '#' prefix.
     */
    private static String toSectionKey(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return null;
        }

        if ((pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z')
                || (pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z')) {
            return pinyin;
        }

        return OTHER_SECTION + pinyin;
    }


}
