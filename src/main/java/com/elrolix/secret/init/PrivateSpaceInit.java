package com.elrolix.secret.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.vault.data.AlbumDao;

import java.util.List;

/**
 * Loads the private-space accounts into AccountState.accounts and reloads them whenever an
 * account changes. On the first start the master account (level 0, no password yet) is created
 * with its default albums, so setting the first PIN only has to update it.
 */
public class PrivateSpaceInit extends InitTask {

    public PrivateSpaceInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        loadAccounts(context);
        // The security question and its answers, as AccountManager.saveSecurityQuestion stored them.
        AccountState.currentLevel = Preferences.getString("key_question", null);
        AccountState.currentHeadPatch = Preferences.getString("key_answer", null);
        AccountState.currentUserName = Preferences.getString("key_fake_answer", null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentConstants.ACTION_ACCOUNT_CHANGED);
        filter.addAction(IntentConstants.ACTION_ACCOUNT_DATA_CHANGED);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                reloadAccounts(context);
            }
        }, filter);
    }

    /**
     * Also called after the accounts table changed; keeps the current account's row fresh.
     */
    public static synchronized void loadAccounts(Context context) {
        List<Account> accounts = AccountManager.getAccounts(context);
        if (accounts.isEmpty()) {
            AccountManager.createAccount(context, 0, "");
            AlbumDao.createDefaultAlbums(context, 0);
            accounts = AccountManager.getAccounts(context);
            Logger.debug("master account created");
        }

        AccountState.accounts = accounts;
        for (Account account : accounts) {
            if (account.accountId == AccountState.current.accountId
                    || (AccountState.current.accountId == 0 && account.level == AccountState.current.level)) {
                AccountState.current = account;
                break;
            }
        }
    }

    private static void reloadAccounts(final Context context) {
        AccountState.accounts = AccountManager.getAccounts(context);
        for (Account account : AccountState.accounts) {
            if (account.accountId == AccountState.current.accountId) {
                AccountState.current = account;
            }
        }
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }
}
