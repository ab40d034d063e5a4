/*
 * Reads and writes account rows through the content resolver, using AccountContract's URI and
 * columns, and turns each row into an Account with fromCursor. Password updates and account
 * creation send the local broadcast "account.changed". Name and icon edits also change the
 * in-memory AccountState.current and send "account.info.changed". Password, name and icon updates
 * run on SafeExecutor, while reads, creation and deletion run on the caller's thread. The security
 * question is kept in Preferences, not in the account table.
 */
package com.elrolix.secret.common.account;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.SafeExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 多账户信息管理
 */
public class AccountManager {

    private AccountManager() {

    }

    /**
     * Every row with the given level gets the newly encoded password. The change broadcast is sent
     * even if no row was updated.
     */
    public static void updatePassword(final Context context, final int level, final String password) {

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Level is an int, so concatenating it into the clause needs no quoting.
                String where = AccountContract.COLUMN_LEVEL + "=" + level;
                ContentValues contentValues = new ContentValues();
                contentValues.put(AccountContract.COLUMN_PASSWORD, Account.encryptPassword(context, password));
                int result = context.getContentResolver().update(AccountContract.CONTENT_URI, contentValues, where, null);
                Logger.debug("update account password " + (result == 0 ? "fail" : "success"));

                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.account.changed");
                LocalBroadcastManager.
                        getInstance(context).
                        sendBroadcast(intent);
            }
        });

    }

    /**
     * Removes every account row. No broadcast is sent, so listeners are not told.
     */
    public static void deleteAll(Context context) {
        context.getContentResolver().delete(
                AccountContract.CONTENT_URI,
                null,
                null
        );
    }

    /**
     * Rows come back sorted by level, ascending. The result is an empty list when the cursor is
     * null or has no rows.
     */
    public static List<Account> getAccounts(Context context) {
        List<Account> accounts = new ArrayList<Account>();
        Cursor cursor = context.getContentResolver().query(
                AccountContract.CONTENT_URI,
                AccountContract.PROJECTION,
                null,
                null,
                AccountContract.COLUMN_LEVEL
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                accounts.add(fromCursor(cursor));
            }
            cursor.close();
        }
        return accounts;
    }

    /**
     * The id is appended to the content URI, so the provider selects one row. Returns null when
     * nothing matches.
     */
    public static Account findById(Context context, long id) {
        Account account = null;
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(AccountContract.CONTENT_URI, id),
                AccountContract.PROJECTION,
                null, null, null
        );
        if (cursor != null) {
            if (cursor.moveToNext()) {
                account = fromCursor(cursor);
            }
            cursor.close();
        }
        return account;
    }

    /**
     * No sort order is given, so if several rows share a level, whichever comes first is returned.
     * Returns null when none matches.
     */
    public static Account findByLevel(Context context, int level) {
        Account account = null;
        String where = AccountContract.COLUMN_LEVEL + "=" + level;
        Cursor cursor = context.getContentResolver().
                query(AccountContract.CONTENT_URI,
                        AccountContract.PROJECTION,
                        where, null, null
                );
        if (cursor != null) {
            if (cursor.moveToNext()) {
                account = fromCursor(cursor);
            }
            cursor.close();
        }
        return account;
    }


    /**
     * Reads by index, following PROJECTION's order. For example, getInt(1) is the level column and
     * getString(2) is the encoded password.
     */
    private static Account fromCursor(Cursor cursor) {
        Account account = new Account();
        account.accountId = cursor.getLong(0);
        account.level = cursor.getInt(1);
        account.password = cursor.getString(2);
        account.headPatch = cursor.getString(3);
        account.userName = cursor.getString(4);
        account.mail = cursor.getString(5);
        return account;
    }

    /**
     * Only level and the encoded password are inserted, so name, mail and head patch stay null.
     * The row is read back so the returned Account carries the id the provider assigned.
     */
    public static Account createAccount(Context context, int level, String password) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(AccountContract.COLUMN_LEVEL, level);
        contentValues.put(AccountContract.COLUMN_PASSWORD, Account.encryptPassword(context, password));

        Uri uri = context.getContentResolver().
                insert(AccountContract.CONTENT_URI, contentValues);
        // parseId takes the numeric last path segment of the URI the insert returned.
        long id = ContentUris.parseId(uri);

        Account account = findById(context, id);

        // The broadcast is sent only after the new row has been read back, so listeners can
        // already query it.
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.account.changed");
        LocalBroadcastManager.
                getInstance(context).
                sendBroadcast(intent);

        return account;
    }

    /**
     * Compares encoded forms, so this reports whether any account already uses the password. It
     * returns true when the query gives a null cursor.
     */
    public static boolean isPasswordUnused(Context context, String thePassword) {
        boolean ret = true;
        // The stored value is encoded, so the candidate is encoded the same way before being
        // quoted into the clause.
        String where = AccountContract.COLUMN_PASSWORD + "=\'"
                + Account.encryptPassword(context, thePassword) + "\'";

        Cursor cursor = context.getContentResolver().
                query(AccountContract.CONTENT_URI,
                        new String[]{AccountContract._ID},
                        where,
                        null, null);
        if (cursor != null) {
            ret = cursor.getCount() == 0;
            cursor.close();
        }
        return ret;
    }

    /**
     * Stored under fixed preference keys. A null or empty fake answer is saved as "" so that key
     * always gets written.
     */
    public static void saveSecurityQuestion(Context context, String question, String answer, String fakeAnswer) {
        Preferences.putString("key_question", question);
        Preferences.putString("key_answer", answer);
        Preferences.putString("key_fake_answer", TextUtils.isEmpty(fakeAnswer) ? "" : fakeAnswer);
    }

    /**
     * Renames the current account by id and the row whose level is one above it. For example, with
     * current level 0 and name "Tom", the current row gets "Tom" and the level 1 row gets "Tom+".
     * An empty name writes "" to both rows.
     */
    public static void updateName(final Context context, final String userName) {

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // 修改当前用户名称
                ContentValues currentAccount = new ContentValues();;
                currentAccount.put(AccountContract.COLUMN_USER_NAME, TextUtils.isEmpty(userName) ? "":userName);
                // Relies on AccountState.current.accountId being set; the default Account has id
                // 0.
                int result = context.getContentResolver().update(ContentUris.withAppendedId(AccountContract.CONTENT_URI, AccountState.current.accountId), currentAccount, null, null);
                Logger.debug("update account name " + (result == 0 ? "fail" : "success"));

                // 同时更新假账户名称
                String where = AccountContract.COLUMN_LEVEL + "=" + (AccountState.current.level + 1);
                // The level comes from the current account, so this update must run before
                // AccountState.current changes.
                ContentValues fakeAccount = new ContentValues();
                fakeAccount.put(AccountContract.COLUMN_USER_NAME, TextUtils.isEmpty(userName) ? "" : userName + "+");
                int result2 = context.getContentResolver().update(AccountContract.CONTENT_URI, fakeAccount, where, null);
                Logger.debug("update fake account name " + (result2 == 0 ? "fail" : "success"));

                // Memory takes the raw argument after both writes, so a null name stays null here
                // even though the database got "".
                AccountState.current.userName = userName;

                notifyInfoChanged(context);
            }
        });

    }

    /**
     * Only the current account's row is changed, and it is matched by id. A null or empty path is
     * stored as "".
     */
    public static void updateIcon(final Context context, final String headPatch) {

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {

                ContentValues currentAccount = new ContentValues();
                currentAccount.put(AccountContract.COLUMN_HEAD_PATCH, TextUtils.isEmpty(headPatch) ? "":headPatch);
                int result = context.getContentResolver().update(ContentUris.withAppendedId(AccountContract.CONTENT_URI, AccountState.current.accountId), currentAccount, null, null);
                Logger.debug("update account icon " + (result == 0 ? "fail" : "success"));

                // Memory keeps the raw value, which may be null, while the row holds "".
                AccountState.current.headPatch = headPatch;

                notifyInfoChanged(context);
            }
        });

    }

    /**
     * Uses a different action from "account.changed", so receivers can tell profile edits apart
     * from changes to the account list.
     */
    private static void notifyInfoChanged(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.account.info.changed");
        LocalBroadcastManager.
                getInstance(context).
                sendBroadcast(intent);
    }

}
