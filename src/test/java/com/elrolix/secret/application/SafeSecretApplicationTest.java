/*
 * Checks what the application's own startup leaves in place once Robolectric has created it: a
 * loaded account list whose first entry has level 0, a service registered for every
 * ServiceRegistry.ServiceType, and exactly one sync account, which appears after the start and is
 * polled for.
 */
package com.elrolix.secret.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.daemon.accountsync.SyncAccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application's start: what its init tasks leave in place for the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeSecretApplicationTest {

    @Test
    public void startLoadsAccountsRegistersServicesAndSyncAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this holds only while
        // that class is SafeSecretApplication.
        assertTrue(app instanceof SafeSecretApplication);

        // The first start created the master account, level 0, and loaded it.
        assertNotNull(AccountState.accounts);
        assertEquals(0, AccountState.accounts.get(0).level);

        for (ServiceRegistry.ServiceType type : ServiceRegistry.ServiceType.values()) {
            assertNotNull(type.name(), ServiceRegistry.get(type));
        }

        // The keep-alive sync account is added off the main thread.
        AccountManager accounts = AccountManager.get(app);
        // Polls for up to 20 seconds, idling the main looper each round so work posted to it can
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (accounts.getAccountsByType(SyncAccountHelper.ACCOUNT_TYPE).length == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, accounts.getAccountsByType(SyncAccountHelper.ACCOUNT_TYPE).length);
    }
}
