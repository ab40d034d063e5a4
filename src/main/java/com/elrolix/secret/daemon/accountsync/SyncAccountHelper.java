/*
 * Registers one account of ACCOUNT_TYPE with the system AccountManager. When that account is newly
 * added, it turns on syncing, automatic sync and periodic sync for the authority
 * AppConstants.calculatorPackage, so the framework runs the app's sync adapter on a fixed
 * interval.
 */
package com.elrolix.secret.daemon.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.util.AppHelper;

public class SyncAccountHelper {
    /**
     * Account type used both to look up an existing account and to create a new one.
     */
    public static final String ACCOUNT_TYPE = "com.elrolix.secret";
    // 每隔15分钟同步一次
    private static final long SYNC_INTERVAL = 15 * 60; // 15 minutes

    /**
     * Private so the helper is used only through its static method.
     */
    private SyncAccountHelper() {
    }

    /**
     * 在系统中新建同步账号
     */
    public static void setupSyncAccount(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // 获取已有的同步账号
        Account account = null;
        Account[] accounts = accountManager.getAccountsByType(SyncAccountHelper.ACCOUNT_TYPE);
        if (accounts.length > 0) {
            // Only the first account of this type is reused; any others are ignored.
            account = accounts[0];
        }

        // 增加同步账号
        if (account == null) {
            account = new Account(AppHelper.getAppName(context), ACCOUNT_TYPE);
        }
        // addAccountExplicitly returns false when the account already exists, so the sync settings
        // below are applied only when the account is first registered.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            // 配置定时同步操作
            ContentResolver.setIsSyncable(account, AppConstants.calculatorPackage, 1);
            ContentResolver.setSyncAutomatically(account, AppConstants.calculatorPackage, true);
            // The period is given in seconds, so 15 * 60 = 900 seconds between periodic syncs.
            ContentResolver.addPeriodicSync(account, AppConstants.calculatorPackage, new Bundle(), SYNC_INTERVAL);
        }
    }
}
