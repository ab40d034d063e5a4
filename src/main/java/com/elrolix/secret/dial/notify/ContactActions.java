/*
 * Builds Android intents for the system contacts, dialer and messaging screens, and removes a
 * contact through a content-provider batch. Most screen launches first check that an activity
 * resolves the intent and log an error when none does; sendSms silently does nothing, and
 * callPhone first asks for the call permission. The remaining helpers reduce a number to its last
 * eleven digits, copy a number to the clipboard, and compose a location and carrier label from
 * stored extra info.
 */
package com.elrolix.secret.dial.notify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.Toaster;
import com.elrolix.secret.dial.calls.ContactExtraInfoStore;
import com.elrolix.secret.dial.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers to add, view, edit or delete a contact, to call, text or copy a number, and to
 * build its location label.
 */
public class ContactActions {

    private ContactActions() {
    }

    /**
     * @param name        名称
     * @param phoneNumber 电话
     */
    public static void addContact(Context context, String name, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android" +
                ".contacts"), "contacts"));
        // Each setType replaces the type before it and also clears the data URI passed to the
        // constructor, so the intent ends with ACTION_INSERT and only the raw_contact type.
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        // A null or empty name becomes an empty string, so the insert screen opens with a blank
        // name field.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, TextUtils.isEmpty(name) ? "" : name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Logger.error2("cant jump to add contact activity");
        }
    }


    public static void addToExistingContact(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        // The number is pre-tagged as a work phone on the chosen or new contact.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone
                .TYPE_WORK);
        // Start activity
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Logger.error2("cant jump to add to exist contact activity");
        }
    }

    public static void viewContact(Context context, ContactEntry contactEntry) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts
                .CONTENT_URI,
                contactEntry.getId()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Logger.error2("cant jump to view contact activity");
        }
    }

    public static void editContact(Context context, ContactEntry contactEntry) {
        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts
                .CONTENT_URI, contactEntry.getId()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Logger.error2("cant jump to edit contact activity");
        }
    }

    public static void deleteContact(Context context, ContactEntry contactEntry) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        long contactId = contactEntry.getId();

        // Both deletes go in one batch: raw contacts first, then data rows, each selected by the
        // contact id placed straight into the selection string.
        operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection
                (ContactsContract.RawContacts.CONTACT_ID + "=" + contactId, null).build());
        operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection
                (ContactsContract.Data.CONTACT_ID + "=" + contactId, null).build());
        // A failed batch is only logged at debug level, and the caller gets no signal of it.
        try {
            ContentProviderResult[] contentProviderResults = context.getContentResolver().applyBatch("com.android" +
                    ".contacts", operations);
            Logger.debug2("delete contact complete, size:" + contentProviderResults.length);
        } catch (Exception e) {
            Logger.debug2("delete contact error", e);
        }
    }

    /**
     * 取号码中的后十一位数字；不足十一位数字时返回原号码。
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        // A null number becomes an empty string.
        if (phoneNumber == null) {
            return "";
        }
        // Any 11-character string is returned unchanged, even one that holds non-digits, such as
        // "123-456-789".
        if (phoneNumber.length() == 11) {
            return phoneNumber;
        }
        char[] chars = phoneNumber.toCharArray();
        List<Character> characters = new ArrayList<>();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                characters.add(chars[i]);
            }
        }
        // With fewer than 11 digits, the original string is returned with its separators kept, so
        // "555-1234" stays "555-1234". With more than 11 digits, only the last 11 are kept: "+86
        // 123-4567-8901" has 13 digits and becomes "12345678901".
        if (characters.size() < 11) {
            return phoneNumber;
        } else if (characters.size() == 11) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Character character : characters) {
                stringBuilder.append(character);
            }
            return new String(stringBuilder);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = characters.size() - 11; i < characters.size(); i++) {
                stringBuilder.append(characters.get(i));
            }
            return new String(stringBuilder);
        }
    }

    public static void callPhone(final Context context, final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // The context is cast to Activity, so it must be one. The call starts only after
        // CALL_PHONE is granted, and there is no resolve check here.
        PermissionUtils.requestPermissions((Activity) context, new NoOpPermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onAllPermissionsGranted() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        }, new String[]{Manifest.permission.CALL_PHONE});
    }

    public static void sendSms(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // The number is URI-encoded so characters such as '+' or '#' survive in the smsto URI; an
        // empty body extra is attached.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));
        intent.putExtra("sms_body", "");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void copyNumber(final Context context, final String phoneNumber) {
        ClipboardHelper.getInstance(context).setPlainText("weimi", phoneNumber);
        // The toast shows the number followed by the copied-message resource string.
        Toaster.makeText(context, phoneNumber + context.getString(R.string.phone_number_copyed) , Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns an empty string when no extra info is stored for the number.
     */
    public static String buildContactLabel(Context context, String originPhoneNumber) {
        ContactExtraInfoStore.ContactExtraInfo extraInfo = ContactExtraInfoStore.getContactInfo(context, originPhoneNumber);
        if (extraInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String province = extraInfo.province;
        // The city is appended only when it is non-empty and differs from the province. For
        // example, province "A" with city "B" gives "AB", and city "A" gives "A". The operator
        // name is then added after a space when present.
        if (!TextUtils.isEmpty(extraInfo.city) && !extraInfo.city.equals(province)) {
            province += extraInfo.city;
        }
        sb.append(province);
        String operatorName = extraInfo.getOperatorName(context);
        if (!TextUtils.isEmpty(operatorName)) {
            sb.append(" " + operatorName);
        }

        return sb.toString();
    }
}
