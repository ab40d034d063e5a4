/*
 * Groups call-log entries under one number or contact and keeps the group's latest call time so
 * groups sort newest first. The nested CallLogEntry holds one call-log row as filled by
 * CallLogManager.queryCallLogs, and it also sorts newest first. getContact looks the group's
 * number up in CallLogManager's number-keyed contact cache, so it finds nothing while that cache
 * is empty.
 */
package com.elrolix.secret.dial.calls;

import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrolix.secret.dial.model.ContactEntry;

import java.io.Serializable;
import java.util.List;

/**
 * 通话记录按联系人分组的数据结构
 */
public class CallGroup implements Serializable, Comparable {

    public long groupId;
    public String name;
    public String number;
    /**
     * Groups are ordered by this value through compareByDate, and the larger value comes first.
     */
    public long latestDate;

    /**
     * countMissed reads this list from index 0, so what it counts depends on the order callers
     * store the entries in. It must be non-null when countMissed runs.
     */
    public List<CallLogEntry> calls;

    @Override
    public int compareTo(@NonNull Object o) {
        return this.compareByDate((CallGroup) o);
    }

    /**
     * Gives descending order. A group at 200 compared with one at 100 returns -1, so the 200 group
     * sorts first. Equal times return 0.
     */
    public int compareByDate(@NonNull CallGroup anotherGroup) {
        if (this.latestDate == anotherGroup.latestDate) {
            return 0;
        }

        return this.latestDate > anotherGroup.latestDate ? -1 : 1;
    }

    /**
     * Counts only the leading run of missed calls and stops at the first call of any other type.
     * Types [missed, missed, incoming, missed] give 2.
     */
    public int countMissed() {
        int count = 0;
        for (CallLogEntry record : calls) {
            if (record.type != CallLog.Calls.MISSED_TYPE) {
                break;
            }

            count++;
        }

        return count;
    }

    public ContactEntry getContact() {
        return CallLogManager.getContactByNumber(number);
    }

    public static class CallLogEntry implements Serializable, Comparable {

        public long id;
        public String name;
        public String number;
        public int type;
        public long date;
        public int duration;

        @Override
        public int compareTo(@NonNull Object o) {
            return this.compareByDate((CallLogEntry) o);
        }

        /**
         * Falls back to the raw number when the cached name is null or empty.
         */
        public String getDisplayName() {
            return !TextUtils.isEmpty(name) ? name : number;
        }

        /**
         * Same descending rule as the group: the later call sorts first, and equal dates return 0.
         */
        public int compareByDate(@NonNull CallLogEntry anotherEntry) {
            if (this.date == anotherEntry.date) {
                return 0;
            }

            return this.date > anotherEntry.date ? -1 : 1;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("name:").append(name)
                    .append(",date:").append(date).toString();
        }
    }

}
