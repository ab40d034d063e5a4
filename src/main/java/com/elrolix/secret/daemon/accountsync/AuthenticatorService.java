/*
 * A bound service that gives the system the binder of an AbstractAccountAuthenticator for the sync
 * account type. The authenticator is created once in onCreate and returned by every bind.
 * addAccount and confirmCredentials return null, and every other request throws
 * UnsupportedOperationException. So no credentials, tokens or features are ever issued.
 */
package com.elrolix.secret.daemon.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Authenticator of the sync account type, which the system requires before SyncAccountHelper may
 * add the account. The account holds no credentials, so every request is declined.
 */
public class AuthenticatorService extends Service {

    /**
     * Created in onCreate, which the system calls before any onBind, so onBind always finds it
     * set.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // getIBinder exposes the authenticator's IPC interface to the account manager.
        return authenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The account type has no properties to edit, so this request fails outright.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Returning null gives the account manager no result, so no account is added through
            // this path.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            // There are no credentials to confirm, so there is no result either.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            // The account holds no tokens, so token requests, their labels and credential updates
            // all fail.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            // No features are defined for the account type, so this query fails as well.
            throw new UnsupportedOperationException();
        }
    }
}
