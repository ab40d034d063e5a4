/*
 * Yields a PrivateSpaceAction when the code is the password of a known account, and selects that
 * account as a side effect. Each stored password is compared with Account.encryptPassword applied
 * to the code. Accounts with a level above zero are skipped unless the fake-PIN preference is on.
 * The first match wins, so on duplicate passwords the earlier account in AccountState.accounts is
 * selected.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.account.AccountSwitcher;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

class PrivateSpaceResolver implements SecretCodeResolver {
    @Override
    public List<SecretCodeAction> resolve(Context context, String code) {
        List<SecretCodeAction> list = new ArrayList<>();
        if (matchesCode(context, code)) {
            list.add(new PrivateSpaceAction());
        }

        return list;
    }

    private boolean matchesCode(Context context, String code) {
        // A null account list or an empty code never matches, so no account is switched.
        if (AccountState.accounts == null || TextUtils.isEmpty(code)) {
            return false;
        }

        for (Account account : AccountState.accounts) {
            // ignore fake pin when DISABLED.
            if (account.level > 0 && !isFakePinEnabled()) {
                continue;
            }

            if (account.password.equals(Account.encryptPassword(context, code))) {
                // The account switch happens during resolve, before the action runs or any
                // selection dialog appears.
                AccountSwitcher.selectByLevel(account.level);
                return true;
            }
        }

        return false;
    }

    /**
     * Is fake pin option enabled.
     */
    private boolean isFakePinEnabled() {
        // Reads false when the preference has never been set.
        return Preferences.getBoolean(
                ServiceRegistry.getContext().getString(R.string.nt_fake_pin), false);
    }
}
