/*
 * Exposes LoginHelper's stored login state through the LoginService interface; every method
 * ignores its Context.
 */
package com.elrolix.secret.login.info;

import android.content.Context;

import com.elrolix.secret.common.service.LoginService;
import com.elrolix.secret.login.LoginHelper;

public class LoginInfoProvider implements LoginService {

    public LoginInfoProvider() {

    }

    @Override
    public int getStatus(Context context) {
        // Reports the platform code, or -1 when logged out, rather than a yes/no status.
        return LoginHelper.getAccountType();
    }

    @Override
    public String getAccountName(Context context) {
        // Returns the stored platform uid, not the display name.
        return LoginHelper.getUid();
    }

    @Override
    public boolean isLoggedIn(Context context){
        return LoginHelper.isLoggedIn(context);
    }

}
