/*
 * Exposes the login status code, the account name and a logged-in flag.
 */
package com.elrolix.secret.common.service;

import android.content.Context;

public interface LoginService extends AppService {
    int getStatus(Context ctx);
    String getAccountName(Context ctx);
    boolean isLoggedIn(Context ctx);
}
