/*
 * Answers the SecurityService queries from stored lock settings: security counts as on when a
 * password is set, and verified when face lock is enabled.
 */
package com.elrolix.secret.unlock.status;

import com.elrolix.secret.common.service.SecurityService;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.unlock.PasswordHelper;

public class DefaultUnlockChecker implements SecurityService {

    @Override
    public boolean isSecurityOn() {
        return PasswordHelper.isPasswordSet(ServiceRegistry.getContext());
    }

    @Override
    public boolean isVerified() {
        return PasswordHelper.isFaceLockEnabled(ServiceRegistry.getContext());
    }
}
