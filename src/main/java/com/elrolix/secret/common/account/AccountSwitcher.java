/*
 * Makes the loaded account with a given level current and announces it with a broadcast that
 * carries the account.
 */
package com.elrolix.secret.common.account;

import android.content.Intent;

import com.elrolix.secret.common.service.ServiceRegistry;

public class AccountSwitcher {

    /**
     * Does nothing if the list is null, empty or has no match. The first account with that level
     * wins. setPackage limits delivery to this app, and Account being Serializable lets it travel
     * as an extra.
     */
    public static void selectByLevel(int level){
        if(AccountState.accounts == null || AccountState.accounts.size() == 0){
            return;
        }
        for(Account account:AccountState.accounts){
            if(account.level == level){
                AccountState.current = account;
                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.private.space.account");
                intent.setPackage(ServiceRegistry.getContext().getPackageName());
                intent.putExtra("account", account);
                ServiceRegistry.getContext().sendBroadcast(intent);
                break;
            }
        }
    }
}
