package com.elrolix.secret.dial.model;

import android.text.TextUtils;

import com.elrolix.secret.dial.notify.ContactActions;

import java.util.Comparator;

/**
 * One phone number of a contact. A contact with several numbers is a chain of entries linked by
 * getNext, the first one holding the name. A search writes its match fields onto copies of the
 * entries. Bundled contacts (common_contact.json) carry negative ids.
 */
public class ContactEntry implements Cloneable {

    public enum SearchType {
        SearchByName, SearchByPhoneNumber
    }

    /**
     * Orders by section pinyin, then by name.
     */
    public static final Comparator<ContactEntry> COMPARATOR = new Comparator<ContactEntry>() {
        @Override
        public int compare(ContactEntry lhs, ContactEntry rhs) {
            String left = lhs.pinyin == null ? "" : lhs.pinyin;
            String right = rhs.pinyin == null ? "" : rhs.pinyin;
            int result = left.compareTo(right);
            return result != 0 ? result : lhs.getSortName().compareTo(rhs.getSortName());
        }
    };

    /**
     * Earlier match positions first.
     */
    public static final Comparator<ContactEntry> MATCH_POSITION_COMPARATOR = new Comparator<ContactEntry>() {
        @Override
        public int compare(ContactEntry lhs, ContactEntry rhs) {
            return lhs.matchStartIndex - rhs.matchStartIndex;
        }
    };

    /**
     * Name matches before number matches.
     */
    public static final Comparator<ContactEntry> SEARCH_TYPE_COMPARATOR = new Comparator<ContactEntry>() {
        @Override
        public int compare(ContactEntry lhs, ContactEntry rhs) {
            return lhs.getMatchType().ordinal() - rhs.getMatchType().ordinal();
        }
    };

    private long id;
    private String name;
    private String phoneNumber;
    private String pinyin;
    private ContactEntry next;
    private com.e.a.b_2 nameSearchUnit;

    private SearchType searchType = SearchType.SearchByName;
    private String matchKeyword = "";
    private int matchStartIndex;
    private int matchLength;

    private long wechatId;
    private long qqId;

    public ContactEntry(long id, String name, String phoneNumber) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        this.nameSearchUnit = new com.e.a.b_2(this.name);
    }

    /**
     * Appends a number to the end of the entry's chain; the new entry shares id and name.
     */
    public static void addNumber(ContactEntry entry, String phoneNumber) {
        if (entry == null) {
            return;
        }
        ContactEntry last = entry;
        while (last.next != null) {
            last = last.next;
        }
        last.next = new ContactEntry(entry.id, entry.name, phoneNumber);
        last.next.nameSearchUnit = entry.nameSearchUnit;
        last.next.pinyin = entry.pinyin;
    }

    /**
     * A copy for one search's result (next and the search unit stay shared), so that the match
     * fields of one search never change another's.
     */
    public ContactEntry copyForSearch() {
        try {
            return (ContactEntry) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public long getId() {
        return id;
    }

    public long getContactId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, or the number when the contact has no name.
     */
    public String getSortName() {
        return !TextUtils.isEmpty(name) ? name : phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNumber() {
        return phoneNumber;
    }

    public String getNormalizedPhoneNumber() {
        return ContactActions.normalizePhoneNumber(phoneNumber);
    }

    public String getNormalizedNumber() {
        return getNormalizedPhoneNumber();
    }

    public ContactEntry getNext() {
        return next;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public com.e.a.b_2 getNameSearchUnit() {
        return nameSearchUnit;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public SearchType getMatchType() {
        return searchType;
    }

    public void setMatchKeyword(String matchKeyword) {
        this.matchKeyword = matchKeyword == null ? "" : matchKeyword;
    }

    public String getMatchKeyword() {
        return matchKeyword;
    }

    public String getKeyword() {
        return matchKeyword;
    }

    public void setMatchStartIndex(int matchStartIndex) {
        this.matchStartIndex = matchStartIndex;
    }

    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }

    public int getMatchLength() {
        return matchLength;
    }

    public void setWechatId(long wechatId) {
        this.wechatId = wechatId;
    }

    public long getWechatId() {
        return wechatId;
    }

    public long getWeChatId() {
        return wechatId;
    }

    public long getWxId() {
        return wechatId;
    }

    public void setQqId(long qqId) {
        this.qqId = qqId;
    }

    public long getQqId() {
        return qqId;
    }

    /**
     * Greater than 0 for the phone's own contacts, less than 0 for bundled (yellow page) ones.
     */
    public int getYellowMark() {
        return id > 0 ? 1 : (id < 0 ? -1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactEntry)) {
            return false;
        }
        ContactEntry other = (ContactEntry) o;
        return id == other.id && getNormalizedPhoneNumber().equals(other.getNormalizedPhoneNumber());
    }

    @Override
    public int hashCode() {
        return 31 * (int) (id ^ (id >>> 32)) + getNormalizedPhoneNumber().hashCode();
    }
}
