/*
 * Keeps an in-memory map from normalized phone number to ContactExtraInfo, filled by reading the
 * whole contact_extra_info table through the content resolver, and writes location and mark data
 * back to that table. getContactInfo fills the map when it is empty, then looks a number up after
 * passing it through ContactActions.normalizePhoneNumber, the same transform the save methods
 * apply to the stored phone_number column. savePhoneInfo and saveMarkInfo each choose between
 * update and insert while holding a shared lock. The save methods write only to the provider and
 * leave the map as it is.
 */
package com.elrolix.secret.dial.calls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.notify.ContactActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactExtraInfoStore {
    /**
     * Keyed by the phone_number column exactly as stored, which the save methods write in
     * normalized form. Static, so every caller shares one map.
     */
    private static Map<String, ContactExtraInfo> cache = new HashMap<String, ContactExtraInfo>();
    /**
     * Guards only the check-then-write sequence in the two save methods. Filling the cache
     * synchronizes on the class object instead.
     */
    private static Object lock = new Object();

    private ContactExtraInfoStore() {
    }

    /**
     * Fills the cache eagerly; without this call, getContactInfo fills it on the first lookup.
     */
    public static void init(Context context) {
        reloadCache(context);
    }

    public static ContactExtraInfo getContactInfo(Context context, String phoneNumber) {
        synchronized (ContactExtraInfoStore.class) {
            // An empty map also triggers a reload, so while the table has no rows every lookup
            // queries the provider again.
            if (cache == null || cache.size() == 0) {
                reloadCache(context);
            }
        }

        // The query number is normalized the same way stored keys were, so two formats that
        // normalize to the same string find the same entry. A miss returns null.
        String encodeNumber = encodePhoneNumber(phoneNumber);
        return cache.get(encodeNumber);
    }

    private static void reloadCache(Context context) {
        // The map is cleared before loading, so if the query returns a null cursor the map ends up
        // empty and the next lookup tries again.
        cache.clear();
        List<ContactExtraInfo> infoList = loadAll(context);
        for (ContactExtraInfo info : infoList) {
            cache.put(info.phoneNumber, info);
        }
    }

    private static List<ContactExtraInfo> loadAll(Context context) {
        List<ContactExtraInfo> infoList = new ArrayList<ContactExtraInfo>();
        // No selection and no sort order, so every row is read. Only the PROJECTION columns exist
        // on the cursor, so fields such as areaCode keep their defaults in the loaded objects.
        Cursor cursor = context.getContentResolver().query(
                ContactExtraInfoContract.CONTENT_URI,
                ContactExtraInfoContract.PROJECTION,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactExtraInfo info = new ContactExtraInfo();
                info.phoneNumber = cursor.getString(cursor.getColumnIndex(ContactExtraInfoContract.PHONE_NUMBER));
                info.province = cursor.getString(cursor.getColumnIndex(ContactExtraInfoContract.PROVINCE));
                info.city = cursor.getString(cursor.getColumnIndex(ContactExtraInfoContract.CITY));
                info.operatorType = cursor.getInt(cursor.getColumnIndex(ContactExtraInfoContract.OPERATOR_TYPE));
                info.blackMessage = cursor.getString(cursor.getColumnIndex(ContactExtraInfoContract.BLACK_MESSAGE));
                // Only the value 1 counts as true. A row written only by saveMarkInfo never had
                // IS_GET_PHONE_INFO set to 1, so hasPhoneInfo comes out false for it.
                info.hasPhoneInfo = cursor.getInt(cursor.getColumnIndex(ContactExtraInfoContract.IS_GET_PHONE_INFO)) == 1;
                info.hasMarkInfo = cursor.getInt(cursor.getColumnIndex(ContactExtraInfoContract.IS_GET_MARK_INFO)) == 1;
                infoList.add(info);
            }
            cursor.close();
        }
        return infoList;
    }

    /**
     * 保存归属地信息
     */
    public static void savePhoneInfo(Context context, ContactExtraInfo contactExtraInfo) {
        // No mark columns go into these values, so updating an existing row leaves its mark data
        // intact. IS_GET_PHONE_INFO is set to 1 to record that location data has been saved.
        ContentValues values = new ContentValues();
        values.put(ContactExtraInfoContract.PHONE_NUMBER, encodePhoneNumber(contactExtraInfo.phoneNumber));
        values.put(ContactExtraInfoContract.PROVINCE, contactExtraInfo.province);
        values.put(ContactExtraInfoContract.CITY, contactExtraInfo.city);
        values.put(ContactExtraInfoContract.AREA_CODE, contactExtraInfo.areaCode);
        values.put(ContactExtraInfoContract.OPERATOR_NAME, contactExtraInfo.operatorName);
        values.put(ContactExtraInfoContract.OPERATOR_TYPE, contactExtraInfo.operatorType);
        values.put(ContactExtraInfoContract.POST_CODE, contactExtraInfo.postCode);
        values.put(ContactExtraInfoContract.PROVINCE_CODE, contactExtraInfo.provinceCode);
        values.put(ContactExtraInfoContract.CITY_CODE, contactExtraInfo.cityCode);
        values.put(ContactExtraInfoContract.IS_GET_PHONE_INFO, 1);
        // The existence check and the write happen under the same lock, so another save in this
        // class cannot insert the same number between them.
        synchronized (lock) {
            // The raw number is passed here because hasRecord normalizes it itself.
            if (hasRecord(context, contactExtraInfo.phoneNumber)) {
                String whereClause = ContactExtraInfoContract.PHONE_NUMBER + "=?";
                // Matches by the normalized number. c is the number of rows changed, and 0 is
                // logged as a failure; nothing is retried.
                int c = context.getContentResolver().update(
                        ContactExtraInfoContract.CONTENT_URI,
                        values,
                        whereClause,
                        new String[]{encodePhoneNumber(contactExtraInfo.phoneNumber)}
                );
                Logger.debug("update attribute info " + (c > 0 ? "success" : "fail") + ", phoneNumber:" + contactExtraInfo.phoneNumber);
            } else {
                // A null Uri means the insert failed. That is only logged; no exception is raised
                // to the caller.
                Uri contentUri = context.getContentResolver().insert(ContactExtraInfoContract.CONTENT_URI, values);
                Logger.debug("save attribute info " + (contentUri != null ? "success" : "fail") + ", phoneNumber:" + contactExtraInfo.phoneNumber);
            }
        }
    }

    /**
     * 保存标记信息
     */
    public static void saveMarkInfo(Context context, ContactExtraInfo contactExtraInfo) {
        // Mirrors savePhoneInfo for the mark columns. Location columns are untouched on update and
        // empty on insert, and isBlackNumber is stored as 1 or 0.
        ContentValues values = new ContentValues();
        values.put(ContactExtraInfoContract.PHONE_NUMBER, encodePhoneNumber(contactExtraInfo.phoneNumber));
        values.put(ContactExtraInfoContract.IS_BLACK_NUMBER, contactExtraInfo.isBlackNumber ? 1 : 0);
        values.put(ContactExtraInfoContract.BLACK_MESSAGE, contactExtraInfo.blackMessage);
        values.put(ContactExtraInfoContract.MARK_COUNT, contactExtraInfo.markCount);
        values.put(ContactExtraInfoContract.IS_GET_MARK_INFO, 1);
        synchronized (lock) {
            if (hasRecord(context, contactExtraInfo.phoneNumber)) {
                String whereClause = ContactExtraInfoContract.PHONE_NUMBER + "=?";
                int c = context.getContentResolver().update(
                        ContactExtraInfoContract.CONTENT_URI,
                        values,
                        whereClause,
                        new String[]{encodePhoneNumber(contactExtraInfo.phoneNumber)}
                );
                Logger.debug("update mark info " + (c > 0 ? "success" : "fail") + ", phoneNumber:" + contactExtraInfo.phoneNumber);
            } else {
                Uri contentUri = context.getContentResolver().insert(ContactExtraInfoContract.CONTENT_URI, values);
                Logger.debug("save mark info " + (contentUri != null ? "success" : "fail") + ", phoneNumber:" + contactExtraInfo.phoneNumber);
            }
        }
    }

    /**
     * Selects only _ID with a parameterized match on the normalized number, and closes the cursor
     * in finally even if getCount throws. A null cursor counts as no record, which makes the
     * caller insert.
     */
    private static boolean hasRecord(Context context, String phoneNumber) {
        String whereClause = ContactExtraInfoContract.PHONE_NUMBER + "=?";
        Cursor cursor = context.getContentResolver().query(
                ContactExtraInfoContract.CONTENT_URI,
                new String[]{ContactExtraInfoContract._ID},
                whereClause,
                new String[]{ContactActions.normalizePhoneNumber(phoneNumber)},
                null
        );
        boolean exist = false;
        try {
            if (cursor != null) {
                exist = cursor.getCount() > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    private static String encodePhoneNumber(String phoneNumber) {
        return ContactActions.normalizePhoneNumber(phoneNumber);
    }

    /**
     * Plain holder filled either from a cursor or by a caller before saving. Its String fields
     * start empty rather than null, except phoneNumber.
     */
    public static class ContactExtraInfo {
        public String phoneNumber;
        public String province = "";
        public String city = "";
        public String operatorName = "";
        public int operatorType;
        public String blackMessage = "";
        public String areaCode = "";
        public String postCode = "";
        public String provinceCode = "";
        public String cityCode = "";
        public boolean isBlackNumber;
        public int markCount;

        public boolean hasPhoneInfo;
        public boolean hasMarkInfo;

        /**
         * operatorType 1, 2 and 3 map to localized carrier names. Any other value, including the
         * default 0, gives an empty string.
         */
        public String getOperatorName(Context context) {
            switch (operatorType) {
                case 1:
                    return context.getString(R.string.operator_type_mobile);
                case 2:
                    return context.getString(R.string.operator_type_dx);
                case 3:
                    return context.getString(R.string.operator_type_lt);
                default:
                    return "";
            }
        }
    }

}
