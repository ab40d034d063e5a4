/*
 * A full reload on the background executor first refreshes the blocked set from private contacts,
 * then regroups call logs and reloads contacts with blocked numbers left out. It reloads the call
 * logs once more if any logged call lacks a name but its number now maps to a contact. Last, it
 * updates number info and reports counts. The blocked set is static, the contact list is swapped
 * for a new one on each load, and the call-log group list is cleared and refilled in place.
 * Searches read one snapshot of the contact list.
 */
package com.elrolix.secret.dial.notify;

import android.Manifest;
import com.elrolix.secret.common.utils.Toaster;
import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.calls.PrivateContactHelper;
import com.elrolix.secret.dial.model.ContactEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Singleton over contacts, filtered search results and grouped call logs. Getters return the live
 * lists, which every reload clears and refills in place. Searches come from the worker pool; each
 * fills a new list of its own with its own copies of the matched entries and returns it, and they run
 * one at a time, as the name matcher keeps its last match in the shared search unit. Listener
 * callbacks run on executor threads.
 */
public class ContactManager {

	/**
	 * Holds private-contact numbers as stored, while the lookups below test normalized numbers, so
	 * a number is hidden only when both forms are equal.
	 */
	private static final Set<String> blockedNumbers = new HashSet<>();


	private Context context = null;

	/**
	 * Volatile and replaced wholesale by loadContacts, so a search that copies this reference
	 * keeps iterating one consistent list.
	 */
	private volatile List<ContactEntry> contacts = new ArrayList<>();
	private List<ContactEntry> filteredContacts = new ArrayList<>();
	private List<CallGroup> callLogGroups = new ArrayList<>();

	private static volatile ContactManager instance = null;

	private ContactListener listener = null;


	private ContactManager(Context context) {
		this.context = context;
	}

	public static ContactManager getInstance() {
		if (instance == null) {
			synchronized (ContactManager.class) {
				if (instance == null) {
					instance = new ContactManager(ServiceRegistry.getContext());
				}
			}
		}
		return instance;
	}


	public void reloadAll() {
		// The blocked set loads first so both later loads filter against the current set.
		// checkNullNames runs after the call-log load because it scans those groups.
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loadBlockedNumbers();
				loadCallLogGroups();
				loadContacts();
				checkNullNames();
				refreshCounts();
			}
		});
	}

	private void refreshCounts() {
		PhoneInfoUpdater.updateNumberInfo(context);
		if (listener != null) {
			// Here hasLog is always passed as false, unlike the call from loadCallLogGroups.
			listener.onGroupsLoaded(callLogGroups.size(), false);
			listener.onContactsLoaded(contacts.size());
		}
	}

	private void checkNullNames() {
		boolean shouldUpdateRecord = false;
		// Iterates over a copy of the groups; the break ends only the inner loop. One match is
		// enough to trigger a single full call-log reload.
		for (CallGroup group : new ArrayList<>(callLogGroups)) {
			for (CallGroup.CallLogEntry logEntry : group.calls) {
				// 通话记录中名字为空，但号码对应的联系人存在
				if (TextUtils.isEmpty(logEntry.name) &&
						CallLogManager.getContactByNumber(logEntry.number) != null) {
					shouldUpdateRecord = true;
					break;
				}
			}
		}
		// 重新加载通话记录以更新名字
		if (shouldUpdateRecord) {
			Logger.debug2("should update call log because null name");
			loadCallLogGroups();
		}
	}

	public void reloadIfPermitted() {
		// Both permissions are required; without either one, nothing is reloaded.
		if (PermissionUtils.hasPermissions(context, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)) {
			reloadAll();
		}
	}

	private void loadContacts() {
		List<ContactEntry> loaded = new ArrayList<>();
		// Earlier search results are dropped whenever contacts reload.
		filteredContacts.clear();
		List<ContactEntry> list = CallLogManager.loadContacts(context);
		if (list == null || list.size() == 0) {
			contacts = loaded;
			Logger.debug2("There is no contact, maybe no permission");
			if (listener != null) {
				listener.onContactsLoaded(0);
			}
			return;
		}
		for (ContactEntry entry : list) {
			// Duplicates are dropped through ContactEntry equality, and blocked numbers are
			// skipped. The listener still gets the raw count and saveContacts the raw list, so 10
			// loaded entries with 2 blocked still report 10.
			if (!loaded.contains(entry)) {
				if (!blockedNumbers.contains(entry.getNormalizedPhoneNumber())) {
					loaded.add(entry);
				}
			}
		}
		contacts = loaded;
		if (listener != null) {
			listener.onContactsLoaded(list.size());
		}
		saveContacts(list);
	}

	private void loadBlockedNumbers() {
		Set<PrivateContactHelper.PrivateContact> blockedNumbers = PrivateContactHelper.getPrivateContacts(context);
		// A null result keeps the previous blocked set, while an empty set clears it.
		if (blockedNumbers == null) {
			return;
		}
		ContactManager.blockedNumbers.clear();
		for (PrivateContactHelper.PrivateContact contact : blockedNumbers) {
			ContactManager.blockedNumbers.add(contact.phoneNumber);
		}
	}


	public void loadCallLogGroups() {
		// The list is cleared before the read, so an empty or failed read leaves no groups and
		// reports 0 with hasLog true.
		callLogGroups.clear();
		List<CallGroup.CallLogEntry> logEntries = CallLogManager.getCallLogs(context);
		if (logEntries == null || logEntries.size() == 0) {
			if (listener != null) {
				listener.onGroupsLoaded(0, true);
			}
			return;
		}
		// Sorting first fixes each group's entry order, so group.number and latestDate come from
		// the first entry in that order. Groups are keyed by display name, so different numbers
		// with the same display name merge into one group.
		Collections.sort(logEntries);

		LinkedHashMap<String, List<CallGroup.CallLogEntry>> groupMap = new LinkedHashMap<>();
		for (CallGroup.CallLogEntry logEntry : logEntries) {
			List<CallGroup.CallLogEntry> list = groupMap.get(logEntry.getDisplayName());
			if (list == null) {
				list = new ArrayList<>();
				groupMap.put(logEntry.getDisplayName(), list);
			}
			list.add(logEntry);
		}

		for (String key : groupMap.keySet()) {
			CallGroup group = new CallGroup();
			group.calls = groupMap.get(key);
			group.name = key;
			group.number = group.calls.get(0).number;
			group.latestDate = group.calls.get(0).date;
			// Only the group's first number is checked against the blocked set.
			if (!blockedNumbers.contains(ContactActions.normalizePhoneNumber(group.number))) { // 在黑名单中的号码就不显示
				callLogGroups.add(group);
			}
		}
		Collections.sort(callLogGroups);
		if (listener != null) {
			listener.onGroupsLoaded(callLogGroups.size(), true);
		}
	}

	/**
	 * A name match adds every entry in the contact's chain. Otherwise each chained entry whose
	 * normalized number contains the keyword is added. The match fields are written onto this
	 * search's copies of the entries.
	 */
	public synchronized List<ContactEntry> searchContacts(String keyword) {
		List<ContactEntry> phonePinyinContactEntryList = new ArrayList<>();//联系人姓名匹配搜索出的结果
		List<ContactEntry> phoneNumberList = new ArrayList<>();//联系人phone匹配搜索出的结果
		List<ContactEntry> filteredContacts = new ArrayList<>();
		List<ContactEntry> contacts = this.contacts;
		int size = contacts.size();
		for (int i = 0; i < size; i++) {

			com.e.a.b_2 contactPinyin = contacts.get(i).getNameSearchUnit();
			// On a name match, every number chained under the contact is copied. The keyword comes
			// from the search unit's c(), and the start index is its position in the contact's
			// name, which is -1 when the name does not contain it.
			boolean match = com.e.b.d_2.a(contactPinyin, keyword);
			if (match == true) {
				ContactEntry contactEntry1 = contacts.get(i); //同一个联系人下有几个号码，每个号码为一个contactEntry
				ContactEntry contactEntry = contactEntry1;
				while (contactEntry != null) {
					ContactEntry found = contactEntry.copyForSearch();
					found.setSearchType(ContactEntry.SearchType.SearchByName);
					found.setMatchKeyword(contactPinyin.c().toString());
					found.setMatchStartIndex(contactEntry1.getName().indexOf(found.getMatchKeyword()));
					found.setMatchLength(found.getMatchKeyword().length());
					phonePinyinContactEntryList.add(found);
					contactEntry = contactEntry.getNext();
				}
			} else {
				ContactEntry contactEntry1 = contacts.get(i); //同一个联系人下有几个号码，每个号码为一个contactEntry
				ContactEntry contactEntry = contactEntry1;
				while (contactEntry != null) {
					// A number match is a substring test on the normalized number; keyword "4567"
					// in "12345678901" gives start 3 and length 4.
					if (contactEntry.getNormalizedPhoneNumber().contains(keyword)) {
						ContactEntry found = contactEntry.copyForSearch();
						found.setSearchType(ContactEntry.SearchType.SearchByPhoneNumber);
						found.setMatchKeyword(keyword);
						found.setMatchStartIndex(contactEntry.getNormalizedPhoneNumber().indexOf(keyword));
						found.setMatchLength(keyword.length());
						phoneNumberList.add(found);
					}
					contactEntry = contactEntry.getNext();
				}
			}
		}
		if (phonePinyinContactEntryList.size() > 0) {
			Collections.sort(phonePinyinContactEntryList, ContactEntry.MATCH_POSITION_COMPARATOR);
		}
		if (phoneNumberList.size() > 0) {
			Collections.sort(phoneNumberList, ContactEntry.MATCH_POSITION_COMPARATOR);
		}

		filteredContacts.clear(); //先search in name，再search in phone number，最后按SearchType排序
		filteredContacts.addAll(phonePinyinContactEntryList);
		filteredContacts.addAll(phoneNumberList);
		// Collections.sort is stable, so the match-position order within each search type survives
		// this sort by type.
		Collections.sort(filteredContacts, ContactEntry.SEARCH_TYPE_COMPARATOR);
		this.filteredContacts = filteredContacts;
		return filteredContacts;
	}



	/**
	 * Works like searchContacts but uses the c_2 matcher and keeps all matches in one list,
	 * sorting by position and then stably by search type.
	 */
	public synchronized List<ContactEntry> filterContacts(String keyword) {
		List<ContactEntry> filteredContacts = new ArrayList<>();
		List<ContactEntry> contacts = this.contacts;
		int size = contacts.size();
		for (int i = 0; i < size; i++) {
			com.e.a.b_2 contactPinyin = contacts.get(i).getNameSearchUnit();
			boolean match = com.e.b.c_2.a(contactPinyin, keyword);
			if (match == true) {
				ContactEntry contactEntry1 = contacts.get(i); //同一个联系人下有几个号码，每个号码为一个contactEntry
				ContactEntry contactEntry = contactEntry1;

				while (contactEntry != null) {
					ContactEntry found = contactEntry.copyForSearch();
					found.setSearchType(ContactEntry.SearchType.SearchByName);
					found.setMatchKeyword(contactPinyin.c().toString());
					found.setMatchStartIndex(contactEntry1.getName().indexOf(found.getMatchKeyword()));
					found.setMatchLength(found.getMatchKeyword().length());
					filteredContacts.add(found);
					contactEntry = contactEntry.getNext();
				}
			} else {
				ContactEntry contactEntry1 = contacts.get(i); //同一个联系人下有几个号码，每个号码为一个contactEntry
				ContactEntry contactEntry = contactEntry1;

				while (contactEntry != null) {
					if (contactEntry.getNormalizedPhoneNumber().contains(keyword)) {
						ContactEntry found = contactEntry.copyForSearch();
						found.setSearchType(ContactEntry.SearchType.SearchByPhoneNumber);
						found.setMatchKeyword(keyword);
						found.setMatchStartIndex(contactEntry.getNormalizedPhoneNumber().indexOf(keyword));
						found.setMatchLength(keyword.length());
						filteredContacts.add(found);
					}
					contactEntry = contactEntry.getNext();
				}
			}
		}
		Collections.sort(filteredContacts, ContactEntry.MATCH_POSITION_COMPARATOR);//searchPosition排序，搜索词出现的顺序
		Collections.sort(filteredContacts, ContactEntry.SEARCH_TYPE_COMPARATOR);//搜索类型的优先级，第一为name，再为phone number
		this.filteredContacts = filteredContacts;
		return filteredContacts;
	}


	/**
	 * Returns the last search or filter result; after a contact reload, the cleared old list or
	 * the newer result.
	 */
	public List<ContactEntry> getFilteredContacts() {
		return filteredContacts;
	}

	public List<CallGroup> getCallLogGroups() {
		return callLogGroups;
	}

	public void setListener(ContactListener listener) {
		this.listener = listener;
	}

	/**
	 * Linking runs as a separate background task after loadContacts returns, so onDataUpdated can
	 * arrive after the count callbacks.
	 */
	private void saveContacts(final List<ContactEntry> entries) {
		if (entries == null || entries.size() == 0) {
			return;
		}
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ContactJumper.linkContactIds(context, entries);
				if (listener != null) {
					listener.onDataUpdated();
				}
			}
		});
	}

	public void removeContact(ContactEntry contactEntry) {
		// Removes by equality from the contact and filtered lists only; call-log groups are left
		// untouched.
		contacts.remove(contactEntry);
		filteredContacts.remove(contactEntry);
	}

	public interface ContactListener {
		void onContactsLoaded(int size);

		void onGroupsLoaded(int size, boolean hasLog);

		void onDataUpdated();
	}
}
